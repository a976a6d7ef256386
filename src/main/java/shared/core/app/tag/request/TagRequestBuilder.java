package shared.core.app.tag.request;

import com.brilatia.aegoo.app.model.AppTag;

import java.util.ArrayList;
import java.util.List;

/** The body of app/edit_app_tag: the app's hint and the tags the user picked, sent as JSON. */
public final class TagRequestBuilder {
    private TagRequestBuilder() {
    }

    static final class EditTagRequest {
        final String hint;
        final List<AppTag> tags;

        EditTagRequest(String hint, List<AppTag> tags) {
            this.hint = hint;
            this.tags = tags;
        }
    }

    public static Object build(List<AppTag> tags, String hint) {
        // The list is copied, so later changes to the caller's list leave the body as built. A
        // null list throws.
        return new EditTagRequest(hint, new ArrayList<>(tags));
    }
}
