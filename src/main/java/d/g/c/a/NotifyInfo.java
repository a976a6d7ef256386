/*
 * Models a single notification with 21 fields numbered 1 to 23: nine strings, three repeated
 * strings, three nested messages (ContentRecord, CmsTopic, AppDetail), four more strings, another
 * repeated string field and a string map. Field numbers 14 and 16 have no case, so their tags fall
 * to default and are skipped when parsing. computeSerializedSize and writeTo walk the fields in
 * the same order with the same emptiness tests, which keeps the precomputed size equal to the
 * bytes written. mergeFrom overwrites singular strings, appends to repeated ones and merges into
 * nested messages already present.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;
import java.util.Map;

/** Protocol buffer message with field numbers 1 to 23. */
public final class NotifyInfo extends BundleSerializer {
  /**
   * Holds the shared zero-length array handed out by emptyArray. It is volatile so that a thread
   * that sees it non-null also sees the finished array.
   */
  public static volatile NotifyInfo[] emptyCache;

  public String id;
  public String type;
  public String title;
  public String content;
  public String summary;
  public String commentId;
  public String parentId;
  public String locationCommentId;
  public String toCommentId;
  public String[] ids;
  public String[] replyIds;
  public String[] parentCommentIds;
  public ContentRecord appInfo;
  public CmsTopic topicInfo;
  public AppDetail sender;
  public String dateText;
  public String readStatus;
  public String kind;
  public String sourceText;
  public String[] images;
  public Map<String, String> extras;

  /**
   * Creates the array lazily with double-checked locking under EmptyLocks.LOCK. NotifyData uses
   * the result as its default for notifyInfos.
   */
  public static NotifyInfo[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new NotifyInfo[0];
        }
      }
    }
    return emptyCache;
  }

  public NotifyInfo() {
    clear();
  }

  public static NotifyInfo parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    NotifyInfo message = new NotifyInfo();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Every singular string becomes "", and the nested messages and the map become null, all of
   * which writeTo leaves out. The singular strings must stay non-null afterwards, because the size
   * and write methods call equals on them without a check.
   */
  public NotifyInfo clear() {
    this.id = "";
    this.type = "";
    this.title = "";
    this.content = "";
    this.summary = "";
    this.commentId = "";
    this.parentId = "";
    this.locationCommentId = "";
    this.toCommentId = "";
    this.ids = FieldUtil.EMPTY_STRINGS;
    this.replyIds = FieldUtil.EMPTY_STRINGS;
    this.parentCommentIds = FieldUtil.EMPTY_STRINGS;
    this.appInfo = null;
    this.topicInfo = null;
    this.sender = null;
    this.dateText = "";
    this.readStatus = "";
    this.kind = "";
    this.sourceText = "";
    this.images = FieldUtil.EMPTY_STRINGS;
    this.extras = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // A singular string is counted, as a tag plus length-prefixed bytes, only when nonempty. An
    // explicitly empty string therefore looks the same on the wire as an unset one.
    if (!this.id.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
    }
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.type);
    }
    if (!this.title.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.title);
    }
    if (!this.content.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.content);
    }
    if (!this.summary.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, this.summary);
    }
    if (!this.commentId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, this.commentId);
    }
    if (!this.parentId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, this.parentId);
    }
    if (!this.locationCommentId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(8, this.locationCommentId);
    }
    if (!this.toCommentId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(9, this.toCommentId);
    }
    // The 1 is the single tag byte for fields 10 to 12: 10 << 3 | 2 = 82, 11 gives 90 and 12 gives
    // 98. All are below 128, so each fits in one varint byte. Null elements are skipped here and
    // in writeTo alike.
    if (this.ids != null) {
      for (String element : this.ids) {
        if (element != null) {
          size += 1 + CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
    }
    if (this.replyIds != null) {
      for (String element : this.replyIds) {
        if (element != null) {
          size += 1 + CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
    }
    if (this.parentCommentIds != null) {
      for (String element : this.parentCommentIds) {
        if (element != null) {
          size += 1 + CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
    }
    // Nested messages are counted only when non-null. Field numbers 13, 15 and 17 here must match
    // the ones writeTo passes, or the size and output disagree.
    if (this.appInfo != null) {
      size += CodedOutputByteBufferNano.w(13, this.appInfo);
    }
    if (this.topicInfo != null) {
      size += CodedOutputByteBufferNano.w(15, this.topicInfo);
    }
    if (this.sender != null) {
      size += CodedOutputByteBufferNano.w(17, this.sender);
    }
    if (!this.dateText.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(18, this.dateText);
    }
    if (!this.readStatus.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(19, this.readStatus);
    }
    if (!this.kind.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(20, this.kind);
    }
    if (!this.sourceText.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(21, this.sourceText);
    }
    // Field 22 needs 2 tag bytes because 22 << 3 | 2 = 178 is above 127 and takes two varint
    // bytes. Using 1 here would make the size smaller than what writeTo emits.
    if (this.images != null) {
      for (String element : this.images) {
        if (element != null) {
          size += 2 + CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
    }
    if (this.extras != null) {
      size += InternalNano.computeMapFieldSize(this.extras, 23);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (!this.id.equals("")) {
      output.writeString(1, this.id);
    }
    if (!this.type.equals("")) {
      output.writeString(2, this.type);
    }
    if (!this.title.equals("")) {
      output.writeString(3, this.title);
    }
    if (!this.content.equals("")) {
      output.writeString(4, this.content);
    }
    if (!this.summary.equals("")) {
      output.writeString(5, this.summary);
    }
    if (!this.commentId.equals("")) {
      output.writeString(6, this.commentId);
    }
    if (!this.parentId.equals("")) {
      output.writeString(7, this.parentId);
    }
    if (!this.locationCommentId.equals("")) {
      output.writeString(8, this.locationCommentId);
    }
    if (!this.toCommentId.equals("")) {
      output.writeString(9, this.toCommentId);
    }
    // Each element is written as its own field-10 entry with one tag per string. The null check
    // mirrors the size loop so both stay in step.
    if (this.ids != null) {
      for (String element : this.ids) {
        if (element != null) {
          output.writeString(10, element);
        }
      }
    }
    if (this.replyIds != null) {
      for (String element : this.replyIds) {
        if (element != null) {
          output.writeString(11, element);
        }
      }
    }
    if (this.parentCommentIds != null) {
      for (String element : this.parentCommentIds) {
        if (element != null) {
          output.writeString(12, element);
        }
      }
    }
    if (this.appInfo != null) {
      output.t0(13, this.appInfo);
    }
    if (this.topicInfo != null) {
      output.t0(15, this.topicInfo);
    }
    if (this.sender != null) {
      output.t0(17, this.sender);
    }
    if (!this.dateText.equals("")) {
      output.writeString(18, this.dateText);
    }
    if (!this.readStatus.equals("")) {
      output.writeString(19, this.readStatus);
    }
    if (!this.kind.equals("")) {
      output.writeString(20, this.kind);
    }
    if (!this.sourceText.equals("")) {
      output.writeString(21, this.sourceText);
    }
    if (this.images != null) {
      for (String element : this.images) {
        if (element != null) {
          output.writeString(22, element);
        }
      }
    }
    if (this.extras != null) {
      InternalNano.serializeMapField(output, this.extras, 23);
    }
    // super.writeTo runs after all fields here. Its size is included at the start of
    // computeSerializedSize, so the total still matches.
    super.writeTo(output);
  }

  /**
   * Dispatches on the whole tag value (field number << 3 | wire type). A known field arriving with
   * an unexpected wire type therefore has no case and is passed to skipField by default.
   */
  @Override
  public NotifyInfo mergeFrom(ProtoInput input) throws IOException {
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
        // A singular string keeps only its last occurrence in the input.
        case 10: {
          this.id = input.readString();
          break;
        }
        case 18: {
          this.type = input.readString();
          break;
        }
        case 26: {
          this.title = input.readString();
          break;
        }
        case 34: {
          this.content = input.readString();
          break;
        }
        case 42: {
          this.summary = input.readString();
          break;
        }
        case 50: {
          this.commentId = input.readString();
          break;
        }
        case 58: {
          this.parentId = input.readString();
          break;
        }
        case 66: {
          this.locationCommentId = input.readString();
          break;
        }
        case 74: {
          this.toCommentId = input.readString();
          break;
        }
        // Tag 82 is field 10. Existing ids are kept and the new ones appended. With 1 held id and
        // a count of 2, newArray has length 3: index 1 is read and then the next tag 82 is
        // consumed, and index 2 is read without a readTag because the loop head reads the
        // following tag.
        case 82: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.ids == null ? 0 : this.ids.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.ids, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            input.readTag();
          }
          newArray[i] = input.readString();
          this.ids = newArray;
          break;
        }
        case 90: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.replyIds == null ? 0 : this.replyIds.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.replyIds, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            input.readTag();
          }
          newArray[i] = input.readString();
          this.replyIds = newArray;
          break;
        }
        case 98: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.parentCommentIds == null ? 0 : this.parentCommentIds.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.parentCommentIds, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            input.readTag();
          }
          newArray[i] = input.readString();
          this.parentCommentIds = newArray;
          break;
        }
        // Tag 106 is 13 << 3 | 2. An existing ContentRecord is kept and merged into, so repeated
        // occurrences combine rather than replace.
        case 106: {
          if (this.appInfo == null) {
            this.appInfo = new ContentRecord();
          }
          input.readMessage(this.appInfo);
          break;
        }
        case 122: {
          if (this.topicInfo == null) {
            this.topicInfo = new CmsTopic();
          }
          input.readMessage(this.topicInfo);
          break;
        }
        // Tag 138 is 17 << 3 | 2, a two-byte varint tag that still arrives as one int from
        // readTag.
        case 138: {
          if (this.sender == null) {
            this.sender = new AppDetail();
          }
          input.readMessage(this.sender);
          break;
        }
        case 146: {
          this.dateText = input.readString();
          break;
        }
        case 154: {
          this.readStatus = input.readString();
          break;
        }
        case 162: {
          this.kind = input.readString();
          break;
        }
        case 170: {
          this.sourceText = input.readString();
          break;
        }
        // Tag 178 is field 22 and uses the same append scheme as fields 10 to 12.
        case 178: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.images == null ? 0 : this.images.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.images, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            input.readTag();
          }
          newArray[i] = input.readString();
          this.images = newArray;
          break;
        }
        // Tag 186 is 23 << 3 | 2. The result is stored back because extras is null after clear()
        // until the first entry arrives.
        case 186: {
          this.extras = InternalNano.mergeMapEntry(input, this.extras, "");
          break;
        }
      }
    }
  }
}
