/*
 * Reports an event for a CMS extra by creating a HeadlineClickListener and calling reportAiEvent
 * with a numeric type code. showPopupByType maps style types 1 to 5 onto codes 8, 9, 16, 17 and
 * 18, and showPopupDefault uses 19.
 */
package app.eventlog;

import android.content.Context;
import android.view.View;

import com.brilatia.aegoo.application.AegonApplication;

import app.headline.cache.HeadlineClickListener;
import d.g.c.a.CmsExtra;
import d.g.c.a.ContentRecord;

public class PopupLauncher {

    public static void showPopup(Context context, CmsExtra extra, int popupType) {
        // The click handler is empty; the listener is created only to call reportAiEvent.
        new HeadlineClickListener(context, extra, popupType) {
            @Override
            public void onHeadlineClick(View v) {
            }
        }.reportAiEvent();
    }

    public static void showPopupDefault(CmsExtra extra) {
        showPopup(AegonApplication.getInstance(), extra, 19);
    }

    /**
     * A null item or null meta reports nothing, and style types outside 1 to 5 fall through the
     * switch without a report.
     */
    public static void showPopupByType(ContentRecord item, int styleType) {
        if (item == null) {
            return;
        }
        if (item.meta == null) {
            return;
        }
        switch (styleType) {
            case 1:
                showPopup(AegonApplication.getInstance(), item.meta, 8);
                break;
            case 2:
                showPopup(AegonApplication.getInstance(), item.meta, 9);
                break;
            case 3:
                showPopup(AegonApplication.getInstance(), item.meta, 16);
                break;
            case 4:
                showPopup(AegonApplication.getInstance(), item.meta, 17);
                break;
            case 5:
                showPopup(AegonApplication.getInstance(), item.meta, 18);
                break;
        }
    }
}
