/*
 * Requests app/often_tags with the hint as a query parameter and gives the view the returned tags
 * as a list, or tells it to hide the section when the reply has no tags or the request fails. The
 * view is checked before the request and again inside each callback, since it may detach in the
 * meantime.
 */
package shared.core.app.tag.presenter;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import app.mvp.base.BasePresenter;
import app.network.ApiClient;
import d.g.c.a.ApiResponse;
import shared.core.app.tag.view.TagListView;

/** Loads the tags the user often gives apps (app/often_tags), for the app with this hint. */
public class OftenTagsPresenter extends BasePresenter<TagListView> {

    public void loadOftenTags(Context context, String hint) {
        if (view == null) {
            return;
        }
        String url = ApiClient.buildUrl("app/often_tags", Collections.singletonMap("hint", hint));
        ApiClient.request(context, url, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (view == null) {
                    return;
                }
                // A null data, a null tags array and an empty array all count as no tags.
                if (response.data != null && response.data.tags != null && response.data.tags.length > 0) {
                    view.updateView(Arrays.asList(response.data.tags));
                } else {
                    // false hides the often-used section
                    view.tagEmptyView(false);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if (view != null) {
                    view.tagEmptyView(false);
                }
            }
        });
    }
}
