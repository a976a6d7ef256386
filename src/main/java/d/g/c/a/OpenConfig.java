/*
 * Models a page-opening configuration: nine strings, three booleans, four string maps, a nested
 * EventConfig, a repeated list of nested OpenConfig messages and a repeated MenuAction list.
 * Because items holds OpenConfig instances, the configs form a tree that writing and parsing walk
 * through field 18. Each field is written only when it differs from its clear() default, and
 * computeSerializedSize applies the same tests so the precomputed size matches the bytes written.
 * Field 19 has no case and is skipped when parsed.
 */
package d.g.c.a;

import app.proto.EventConfig;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;
import java.util.Map;

/** Protocol buffer message with field numbers 1 to 20. */
public final class OpenConfig extends BundleSerializer {
  /**
   * Shared zero-length array that is also the clear() default for items. Every fresh OpenConfig
   * points at this one instance until items are parsed or assigned.
   */
  public static volatile OpenConfig[] emptyCache;

  public String type;
  public String title;
  public String url;
  public String rootUrl;
  public String viewUrl;
  public String shareUrl;
  public String topicUrl;
  public String pageName;
  public String pageType;
  public boolean embedded;
  public boolean noLoading;
  public boolean noLoadingTop;
  public Map<String, String> params;
  public Map<String, String> extras;
  public Map<String, String> eventInfo;
  public Map<String, String> eventParams;
  public EventConfig eventConfig;
  public OpenConfig[] items;
  public MenuAction[] menuActions;

  /**
   * Uses double-checked locking on the volatile cache. The second test inside the EmptyLocks.LOCK
   * block stops two threads that both saw null from each storing a new array.
   */
  public static OpenConfig[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new OpenConfig[0];
        }
      }
    }
    return emptyCache;
  }

  public OpenConfig() {
    clear();
  }

  public static OpenConfig parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    OpenConfig message = new OpenConfig();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Booleans reset to false and maps to null. The strings must stay non-null, because the equals
   * calls below dereference them without a check.
   */
  public OpenConfig clear() {
    this.type = "";
    this.title = "";
    this.url = "";
    this.rootUrl = "";
    this.viewUrl = "";
    this.shareUrl = "";
    this.topicUrl = "";
    this.pageName = "";
    this.pageType = "";
    this.embedded = false;
    this.noLoading = false;
    this.noLoadingTop = false;
    this.params = null;
    this.extras = null;
    this.eventInfo = null;
    this.eventParams = null;
    this.eventConfig = null;
    this.items = OpenConfig.emptyArray();
    this.menuActions = MenuAction.emptyArray();
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.type);
    }
    if (!this.title.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.title);
    }
    if (!this.url.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.url);
    }
    if (!this.rootUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.rootUrl);
    }
    if (!this.viewUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, this.viewUrl);
    }
    if (!this.shareUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, this.shareUrl);
    }
    if (!this.topicUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, this.topicUrl);
    }
    if (!this.pageName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(8, this.pageName);
    }
    if (!this.pageType.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(9, this.pageType);
    }
    // A false flag is never written, so readers see false whether it was sent or not. A true flag
    // costs one tag byte (10 << 3 | 0 = 80) and one value byte.
    if (this.embedded) {
      size += CodedOutputByteBufferNano.computeBoolSize(10, this.embedded);
    }
    if (this.noLoading) {
      size += CodedOutputByteBufferNano.computeBoolSize(11, this.noLoading);
    }
    if (this.noLoadingTop) {
      size += CodedOutputByteBufferNano.computeBoolSize(12, this.noLoadingTop);
    }
    // Maps 13 to 16 are sized only when non-null. An empty but non-null map still goes through
    // computeMapFieldSize.
    if (this.params != null) {
      size += InternalNano.computeMapFieldSize(this.params, 13);
    }
    if (this.extras != null) {
      size += InternalNano.computeMapFieldSize(this.extras, 14);
    }
    if (this.eventInfo != null) {
      size += InternalNano.computeMapFieldSize(this.eventInfo, 15);
    }
    if (this.eventParams != null) {
      size += InternalNano.computeMapFieldSize(this.eventParams, 16);
    }
    if (this.eventConfig != null) {
      size += CodedOutputByteBufferNano.w(17, this.eventConfig);
    }
    // Null entries in items and menuActions are skipped. Field numbers 18 and 20 here must match
    // writeTo, and no field 19 is sized or written.
    if (this.items != null) {
      for (OpenConfig element : this.items) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(18, element);
        }
      }
    }
    if (this.menuActions != null) {
      for (MenuAction element : this.menuActions) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(20, element);
        }
      }
    }
    return size;
  }

  /**
   * Writes fields in ascending number order, then the superclass output. Every test matches
   * computeSerializedSize so the two agree.
   */
  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.type.equals("")) {
      output.writeString(1, this.type);
    }
    if (!this.title.equals("")) {
      output.writeString(2, this.title);
    }
    if (!this.url.equals("")) {
      output.writeString(3, this.url);
    }
    if (!this.rootUrl.equals("")) {
      output.writeString(4, this.rootUrl);
    }
    if (!this.viewUrl.equals("")) {
      output.writeString(5, this.viewUrl);
    }
    if (!this.shareUrl.equals("")) {
      output.writeString(6, this.shareUrl);
    }
    if (!this.topicUrl.equals("")) {
      output.writeString(7, this.topicUrl);
    }
    if (!this.pageName.equals("")) {
      output.writeString(8, this.pageName);
    }
    if (!this.pageType.equals("")) {
      output.writeString(9, this.pageType);
    }
    if (this.embedded) {
      output.writeBool(10, this.embedded);
    }
    if (this.noLoading) {
      output.writeBool(11, this.noLoading);
    }
    if (this.noLoadingTop) {
      output.writeBool(12, this.noLoadingTop);
    }
    if (this.params != null) {
      InternalNano.serializeMapField(output, this.params, 13);
    }
    if (this.extras != null) {
      InternalNano.serializeMapField(output, this.extras, 14);
    }
    if (this.eventInfo != null) {
      InternalNano.serializeMapField(output, this.eventInfo, 15);
    }
    if (this.eventParams != null) {
      InternalNano.serializeMapField(output, this.eventParams, 16);
    }
    if (this.eventConfig != null) {
      output.t0(17, this.eventConfig);
    }
    if (this.items != null) {
      for (OpenConfig element : this.items) {
        if (element != null) {
          output.t0(18, element);
        }
      }
    }
    if (this.menuActions != null) {
      for (MenuAction element : this.menuActions) {
        if (element != null) {
          output.t0(20, element);
        }
      }
    }
    super.writeTo(output);
  }

  /**
   * Reads tags until 0 or a false skipField result. Singular strings and booleans keep the last
   * value seen, while maps, the nested EventConfig and the repeated lists accumulate across
   * occurrences.
   */
  @Override
  public OpenConfig mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          this.type = input.readString();
          break;
        }
        case 18: {
          this.title = input.readString();
          break;
        }
        case 26: {
          this.url = input.readString();
          break;
        }
        case 34: {
          this.rootUrl = input.readString();
          break;
        }
        case 42: {
          this.viewUrl = input.readString();
          break;
        }
        case 50: {
          this.shareUrl = input.readString();
          break;
        }
        case 58: {
          this.topicUrl = input.readString();
          break;
        }
        case 66: {
          this.pageName = input.readString();
          break;
        }
        case 74: {
          this.pageType = input.readString();
          break;
        }
        // Tags 80, 88 and 96 are fields 10 to 12 with wire type 0 (10 << 3 | 0 = 80).
        case 80: {
          this.embedded = input.readBool();
          break;
        }
        case 88: {
          this.noLoading = input.readBool();
          break;
        }
        case 96: {
          this.noLoadingTop = input.readBool();
          break;
        }
        // Tags 106 to 130 step by 8 for map fields 13 to 16. Tag 130 (16 << 3 | 2) is the first
        // one above 127 and so takes two varint bytes. Each result is stored back because the maps
        // are null after clear().
        case 106: {
          this.params = InternalNano.mergeMapEntry(input, this.params, "");
          break;
        }
        case 114: {
          this.extras = InternalNano.mergeMapEntry(input, this.extras, "");
          break;
        }
        case 122: {
          this.eventInfo = InternalNano.mergeMapEntry(input, this.eventInfo, "");
          break;
        }
        case 130: {
          this.eventParams = InternalNano.mergeMapEntry(input, this.eventParams, "");
          break;
        }
        // An EventConfig already present is merged into rather than replaced.
        case 138: {
          if (this.eventConfig == null) {
            this.eventConfig = new EventConfig();
          }
          input.readMessage(this.eventConfig);
          break;
        }
        // Tag 146 is 18 << 3 | 2. Nested configs are appended after any already held, and each
        // element is read by readMessage into a fresh OpenConfig before the next repeated tag is
        // consumed.
        case 146: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.items == null ? 0 : this.items.length;
          OpenConfig[] newArray = new OpenConfig[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.items, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new OpenConfig();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new OpenConfig();
          input.readMessage(newArray[i]);
          this.items = newArray;
          break;
        }
        // Tag 162 is 20 << 3 | 2 and uses the same append scheme. For example, 1 held action and a
        // count of 2 give an array of 3, with indices 1 and 2 read from the input.
        case 162: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.menuActions == null ? 0 : this.menuActions.length;
          MenuAction[] newArray = new MenuAction[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.menuActions, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new MenuAction();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new MenuAction();
          input.readMessage(newArray[i]);
          this.menuActions = newArray;
          break;
        }
      }
    }
  }
}
