package app.shared.model.message;

import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** The running promotion of the remote config; its presence alone turns on the search screen's floating icon. */
public final class ActivityInfo extends BundleSerializer {

  public ActivityInfo() {
    this.cachedSize = -1;
  }

  @Override
  public ActivityInfo mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // No fields are read: every tag is skipped until the end (0) or until skipField returns
      // false.
      if (tag == 0 || !FieldUtil.skipField(input, tag)) {
        return this;
      }
    }
  }
}
