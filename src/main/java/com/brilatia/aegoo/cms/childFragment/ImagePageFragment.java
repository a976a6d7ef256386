/*
 * Shows one picture of a pager as a zoomable image inside a frame that handles finger gestures.
 * onCreateView reads the PictureBean from the arguments and finds the views, then bindViewData
 * wires the listeners and starts the load. The original URL is requested along with a thumbnail
 * request. If the original fails, the thumbnail alone is loaded, and if that fails as well the
 * error image takes the zoom view's place. Both listener setters must be called before the view is
 * created, because bindViewData reads them only at that point.
 */
package com.brilatia.aegoo.cms.childFragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.bean.PictureBean;
import com.brilatia.aegoo.cms.activity.PictureBrowseActivity;
import com.brilatia.aegoo.main.base.PageFragment;
import com.brilatia.aegoo.widgets.layout.FingerFrameLayout;
import com.bumptech.glide.load.engine.GlideException;
import com.luck.picture.lib.photoview.PhotoView;

import app.glide.ImageLoader;

public class ImagePageFragment extends PageFragment {

    /**
     * Argument key under which newInstance stores the PictureBean and onCreateView reads it back.
     */
    private static final String DATA_KEY = "bundle_image_data";

    private ImageView errorImageView;
    private ContentLoadingProgressBar progressBar;
    private FingerFrameLayout imageFingerFl;
    private PhotoView zoomImageView;

    private PictureBean pictureBean;
    private PictureBrowseActivity.OnTapViewClickListener onTapViewClickListener;
    private FingerFrameLayout.AlphaChangeListener onAlphaChangedListener;

    /**
     * Registered only when a tap listener was set, so onTapViewClickListener is non-null whenever
     * this runs; the same holds for onErrorImageClick.
     */
    private void onViewTap(View view, float x, float y) {
        onTapViewClickListener.onTapViewClick(view, pictureBean);
    }

    private void onErrorImageClick(View view) {
        onTapViewClickListener.onTapViewClick(view, pictureBean);
    }

    /**
     * Passes true only while the zoom is within 0.001 of the unscaled size: a scale of 1.0005
     * gives true, while 1.5 or 0.8 gives false.
     */
    private void onScaleChanged(float scaleFactor, float focusX, float focusY) {
        imageFingerFl.setFinger(java.lang.Math.abs(scaleFactor - 1) < 0.001f);
    }

    private void bindViewData() {
        if (onTapViewClickListener != null) {
            zoomImageView.setOnViewTapListener((view, x, y) ->
                    onViewTap(view, x, y));
            errorImageView.setOnClickListener(view ->
                    onErrorImageClick(view));
        }

        // Alpha updating is switched off before the optional alpha listener is attached.
        imageFingerFl.setUpdateAlpha(false);
        if (onAlphaChangedListener != null) {
            imageFingerFl.setOnAlphaChangeListener(onAlphaChangedListener);
        }

        zoomImageView.setOnScaleChangeListener((scaleFactor, focusX, focusY) ->
                onScaleChanged(scaleFactor, focusX, focusY));

        // The last argument is a separate request built for the thumbnail URL; it travels with the
        // load of the original URL, whose callback decides the fallback.
        ImageLoader.loadWithThumbnail(context, pictureBean.originalUrl, zoomImageView,
                ImageLoader.defaultOptions(), new ImageLoader.LoadCallback() {
                    @Override
                    public void onLoadFailed2(GlideException e) {
                        // Falls back to the thumbnail when the original image cannot be loaded
                        ImageLoader.loadWithListener(context, pictureBean.thumbnailUrl,
                                zoomImageView, ImageLoader.defaultOptions(),
                                new ImageLoader.LoadCallback() {
                                    @Override
                                    public void onLoadFailed2(GlideException e) {
                                        // Both thumbnail and original failed, so the error image
                                        // replaces the zoom view; with a listener set, tapping it
                                        // reaches the same tap callback as the image.
                                        progressBar.hide();
                                        // ContentLoadingProgressBar.hide() can keep the bar on
                                        // screen for its minimum show time, so it is also set to
                                        // GONE at once.
                                        progressBar.setVisibility(View.GONE);
                                        errorImageView.setVisibility(View.VISIBLE);
                                        zoomImageView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onResourceReady2(Drawable resource) {
                                        progressBar.hide();
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                        );
                    }

                    @Override
                    public void onResourceReady2(Drawable resource) {
                        progressBar.hide();
                        progressBar.setVisibility(View.GONE);
                    }
                },
                ImageLoader.buildRequest(context, pictureBean.thumbnailUrl, ImageLoader.defaultOptions(), null, null));
    }

    /**
     * The bean goes into the arguments bundle so that a fragment the system recreates still finds
     * it in onCreateView.
     */
    public static ImagePageFragment newInstance(PictureBean pictureBean) {
        ImagePageFragment fragment = new ImagePageFragment();
        Bundle args = new Bundle();
        args.putParcelable(DATA_KEY, pictureBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image_page, container, false);

        Parcelable parcelable = getArguments().getParcelable(DATA_KEY);
        // With no bean in the arguments an empty PictureBean is used, so bindViewData never works
        // on a null bean.
        pictureBean = parcelable == null ? new PictureBean() : (PictureBean) parcelable;

        imageFingerFl = rootView.findViewById(R.id.finger_fl);
        zoomImageView = rootView.findViewById(R.id.zoom_image_view);
        progressBar = rootView.findViewById(R.id.progress_bar);
        errorImageView = rootView.findViewById(R.id.ic_error);

        // Must run after the four findViewById calls, since bindViewData touches every one of
        // those views.
        bindViewData();
        return rootView;
    }

    public void setOnAlphaChangedListener(FingerFrameLayout.AlphaChangeListener onAlphaChangedListener) {
        this.onAlphaChangedListener = onAlphaChangedListener;
    }

    public void setOnTapViewClickListener(PictureBrowseActivity.OnTapViewClickListener onTapViewClickListener) {
        this.onTapViewClickListener = onTapViewClickListener;
    }
}
