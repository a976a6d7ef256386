/*
 * Models a comment with its counters, flags, author, parent, replies and media, encoded as
 * protocol buffer fields numbered from 1 up to 61, with gaps. Scalars count as absent at their
 * defaults (0, empty string, false, or 0.0f by bit pattern), and are then neither sized nor
 * written. The four long arrays are written only in packed form, yet mergeFrom accepts them either
 * packed or one value per tag, appending to whatever the arrays already hold. Repeated strings and
 * messages append the same way. computeSerializedSize and writeTo visit fields in the same order
 * under the same guards.
 */
package d.g.c.a;

import app.protocol.ReferInfo;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 62. */
public final class CommentInfo2 extends BundleSerializer {
  /**
   * Shared zero-length array from emptyArray; clear assigns it to replies.
   */
  public static volatile CommentInfo2[] emptyCache;

  public long id;
  public long mainId;
  public long parentId;
  /**
   * ids, parentIds, replyIds and userIds are fields 5 to 8. writeTo emits each non-empty one as a
   * single packed length-delimited record, and mergeFrom accepts both packed and unpacked input.
   */
  public long[] ids;
  public long[] parentIds;
  public long[] replyIds;
  public long[] userIds;
  public String type;
  public String itemType;
  public String title;
  public String content;
  public String summary;
  public String hint;
  public String appName;
  public String topicId;
  public String sourceId;
  public String level;
  public String footerText;
  public String createDate;
  public String voteState;
  /**
   * Field 28: each non-null element becomes its own length-delimited record, and null elements are
   * dropped.
   */
  public String[] tags;
  /**
   * Field 29, a 32-bit float written with writeFloat and read back from tag 237 (29 × 8 + 5).
   */
  public float rating;
  public long replyCount;
  public long viewCount;
  public long voteCount;
  public boolean liked;
  public boolean collected;
  public boolean pinned;
  public boolean sticky;
  public boolean certified;
  public boolean isDeleted;
  public boolean hasHeadTag;
  public boolean showBadge;
  public boolean openLookAll;
  public AppDetail user;
  public CommentInfo2 parent;
  /**
   * Replies are full CommentInfo2 messages, so reply threads can nest as deeply as the input goes.
   */
  public CommentInfo2[] replies;
  public Attachment[] attachments;
  public CommentImage[] images;
  public CommentImage storyImage;
  public ReferInfo[] referInfos;
  public CmsExtra extraInfo;
  public ItemImages image;
  public String[] sortOptions;

  /**
   * Lazily builds one shared empty array under the common lock, testing before and after locking
   * so that only one is ever created.
   */
  public static CommentInfo2[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new CommentInfo2[0];
        }
      }
    }
    return emptyCache;
  }

  public CommentInfo2() {
    clear();
  }

  public static CommentInfo2 parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    CommentInfo2 message = new CommentInfo2();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Strings reset to the empty string because the size and write paths call equals on them without
   * a null check. Arrays reset to shared empty arrays, which those paths treat like null and skip.
   */
  public CommentInfo2 clear() {
    this.id = 0L;
    this.mainId = 0L;
    this.parentId = 0L;
    this.ids = FieldUtil.EMPTY_LONGS;
    this.parentIds = FieldUtil.EMPTY_LONGS;
    this.replyIds = FieldUtil.EMPTY_LONGS;
    this.userIds = FieldUtil.EMPTY_LONGS;
    this.type = "";
    this.itemType = "";
    this.title = "";
    this.content = "";
    this.summary = "";
    this.hint = "";
    this.appName = "";
    this.topicId = "";
    this.sourceId = "";
    this.level = "";
    this.footerText = "";
    this.createDate = "";
    this.voteState = "";
    this.tags = FieldUtil.EMPTY_STRINGS;
    this.rating = 0.0f;
    this.replyCount = 0L;
    this.viewCount = 0L;
    this.voteCount = 0L;
    this.liked = false;
    this.collected = false;
    this.pinned = false;
    this.sticky = false;
    this.certified = false;
    this.isDeleted = false;
    this.hasHeadTag = false;
    this.showBadge = false;
    this.openLookAll = false;
    this.user = null;
    this.parent = null;
    this.replies = CommentInfo2.emptyArray();
    this.attachments = Attachment.emptyArray();
    this.images = CommentImage.emptyArray();
    this.storyImage = null;
    this.referInfos = ReferInfo.emptyArray();
    this.extraInfo = null;
    this.image = null;
    this.sortOptions = FieldUtil.EMPTY_STRINGS;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.id != 0L) {
      size += CodedOutputByteBufferNano.u(1, this.id);
    }
    if (this.mainId != 0L) {
      size += CodedOutputByteBufferNano.u(3, this.mainId);
    }
    if (this.parentId != 0L) {
      size += CodedOutputByteBufferNano.u(4, this.parentId);
    }
    // Packed size is the summed varint lengths of the values, plus one tag byte and the length
    // prefix. For ids {1, 300}, the values take 1 and 2 bytes, so dataSize is 3 and the field adds
    // 1 + 1 + 3 = 5. An empty array adds nothing.
    if (this.ids != null && this.ids.length > 0) {
      int dataSize = 0;
      for (long element : this.ids) {
        dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(element);
      }
      // The constant 1 holds because the packed tags for fields 5 to 8 (42, 50, 58, 66) are all
      // below 128 and fit in one varint byte.
      size += 1 + CodedOutputByteBufferNano.computeRawVarint32Size(dataSize) + dataSize;
    }
    if (this.parentIds != null && this.parentIds.length > 0) {
      int dataSize = 0;
      for (long element : this.parentIds) {
        dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(element);
      }
      size += 1 + CodedOutputByteBufferNano.computeRawVarint32Size(dataSize) + dataSize;
    }
    if (this.replyIds != null && this.replyIds.length > 0) {
      int dataSize = 0;
      for (long element : this.replyIds) {
        dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(element);
      }
      size += 1 + CodedOutputByteBufferNano.computeRawVarint32Size(dataSize) + dataSize;
    }
    if (this.userIds != null && this.userIds.length > 0) {
      int dataSize = 0;
      for (long element : this.userIds) {
        dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(element);
      }
      size += 1 + CodedOutputByteBufferNano.computeRawVarint32Size(dataSize) + dataSize;
    }
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(9, this.type);
    }
    if (!this.itemType.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(10, this.itemType);
    }
    if (!this.title.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(11, this.title);
    }
    if (!this.content.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(13, this.content);
    }
    if (!this.summary.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(14, this.summary);
    }
    if (!this.hint.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(15, this.hint);
    }
    if (!this.appName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(17, this.appName);
    }
    if (!this.topicId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(18, this.topicId);
    }
    if (!this.sourceId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(19, this.sourceId);
    }
    if (!this.level.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(20, this.level);
    }
    if (!this.footerText.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(21, this.footerText);
    }
    if (!this.createDate.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(22, this.createDate);
    }
    if (!this.voteState.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(26, this.voteState);
    }
    // Tag 226 for field 28 is 128 or more and needs two varint bytes, hence 2 plus the string's
    // own length prefix and bytes for each element.
    if (this.tags != null) {
      for (String element : this.tags) {
        if (element != null) {
          size += 2 + CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
    }
    // Comparing bit patterns rather than values means -0.0f, whose bits differ from 0.0f, is still
    // encoded, and so is NaN; only positive zero is skipped.
    if (Float.floatToIntBits(this.rating) != Float.floatToIntBits(0.0f)) {
      size += CodedOutputByteBufferNano.computeFloatSize(29, this.rating);
    }
    if (this.replyCount != 0L) {
      size += CodedOutputByteBufferNano.u(32, this.replyCount);
    }
    if (this.viewCount != 0L) {
      size += CodedOutputByteBufferNano.u(34, this.viewCount);
    }
    if (this.voteCount != 0L) {
      size += CodedOutputByteBufferNano.u(35, this.voteCount);
    }
    // Booleans count only when true; false is the default and is never encoded.
    if (this.liked) {
      size += CodedOutputByteBufferNano.computeBoolSize(36, this.liked);
    }
    if (this.collected) {
      size += CodedOutputByteBufferNano.computeBoolSize(37, this.collected);
    }
    if (this.pinned) {
      size += CodedOutputByteBufferNano.computeBoolSize(38, this.pinned);
    }
    if (this.sticky) {
      size += CodedOutputByteBufferNano.computeBoolSize(39, this.sticky);
    }
    if (this.certified) {
      size += CodedOutputByteBufferNano.computeBoolSize(40, this.certified);
    }
    if (this.isDeleted) {
      size += CodedOutputByteBufferNano.computeBoolSize(41, this.isDeleted);
    }
    if (this.hasHeadTag) {
      size += CodedOutputByteBufferNano.computeBoolSize(42, this.hasHeadTag);
    }
    if (this.showBadge) {
      size += CodedOutputByteBufferNano.computeBoolSize(43, this.showBadge);
    }
    if (this.openLookAll) {
      size += CodedOutputByteBufferNano.computeBoolSize(44, this.openLookAll);
    }
    if (this.user != null) {
      size += CodedOutputByteBufferNano.w(45, this.user);
    }
    if (this.parent != null) {
      size += CodedOutputByteBufferNano.w(48, this.parent);
    }
    // Null entries inside a repeated message array are skipped, both here and in writeTo.
    if (this.replies != null) {
      for (CommentInfo2 element : this.replies) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(49, element);
        }
      }
    }
    if (this.attachments != null) {
      for (Attachment element : this.attachments) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(50, element);
        }
      }
    }
    if (this.images != null) {
      for (CommentImage element : this.images) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(51, element);
        }
      }
    }
    if (this.storyImage != null) {
      size += CodedOutputByteBufferNano.w(52, this.storyImage);
    }
    if (this.referInfos != null) {
      for (ReferInfo element : this.referInfos) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(53, element);
        }
      }
    }
    if (this.extraInfo != null) {
      size += CodedOutputByteBufferNano.w(55, this.extraInfo);
    }
    if (this.image != null) {
      size += CodedOutputByteBufferNano.w(60, this.image);
    }
    // Field 61 has tag 490, which also needs two varint bytes, as with tags.
    if (this.sortOptions != null) {
      for (String element : this.sortOptions) {
        if (element != null) {
          size += 2 + CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.id != 0L) {
      output.r0(1, this.id);
    }
    if (this.mainId != 0L) {
      output.r0(3, this.mainId);
    }
    if (this.parentId != 0L) {
      output.r0(4, this.parentId);
    }
    // dataSize is recomputed exactly as in computeSerializedSize, because the length prefix
    // written before the values must equal their encoded byte count.
    if (this.ids != null && this.ids.length > 0) {
      int dataSize = 0;
      for (long element : this.ids) {
        dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(element);
      }
      // Field 5 with wire type 2, the packed encoding; the length and the raw varints follow with
      // no per-value tags.
      output.writeTag(5, FieldUtil.WIRETYPE_LENGTH_DELIMITED);
      output.writeRawVarint32(dataSize);
      for (long element : this.ids) {
        output.writeRawVarint64(element);
      }
    }
    if (this.parentIds != null && this.parentIds.length > 0) {
      int dataSize = 0;
      for (long element : this.parentIds) {
        dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(element);
      }
      output.writeTag(6, FieldUtil.WIRETYPE_LENGTH_DELIMITED);
      output.writeRawVarint32(dataSize);
      for (long element : this.parentIds) {
        output.writeRawVarint64(element);
      }
    }
    if (this.replyIds != null && this.replyIds.length > 0) {
      int dataSize = 0;
      for (long element : this.replyIds) {
        dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(element);
      }
      output.writeTag(7, FieldUtil.WIRETYPE_LENGTH_DELIMITED);
      output.writeRawVarint32(dataSize);
      for (long element : this.replyIds) {
        output.writeRawVarint64(element);
      }
    }
    if (this.userIds != null && this.userIds.length > 0) {
      int dataSize = 0;
      for (long element : this.userIds) {
        dataSize += CodedOutputByteBufferNano.computeRawVarint64Size(element);
      }
      output.writeTag(8, FieldUtil.WIRETYPE_LENGTH_DELIMITED);
      output.writeRawVarint32(dataSize);
      for (long element : this.userIds) {
        output.writeRawVarint64(element);
      }
    }
    if (!this.type.equals("")) {
      output.writeString(9, this.type);
    }
    if (!this.itemType.equals("")) {
      output.writeString(10, this.itemType);
    }
    if (!this.title.equals("")) {
      output.writeString(11, this.title);
    }
    if (!this.content.equals("")) {
      output.writeString(13, this.content);
    }
    if (!this.summary.equals("")) {
      output.writeString(14, this.summary);
    }
    if (!this.hint.equals("")) {
      output.writeString(15, this.hint);
    }
    if (!this.appName.equals("")) {
      output.writeString(17, this.appName);
    }
    if (!this.topicId.equals("")) {
      output.writeString(18, this.topicId);
    }
    if (!this.sourceId.equals("")) {
      output.writeString(19, this.sourceId);
    }
    if (!this.level.equals("")) {
      output.writeString(20, this.level);
    }
    if (!this.footerText.equals("")) {
      output.writeString(21, this.footerText);
    }
    if (!this.createDate.equals("")) {
      output.writeString(22, this.createDate);
    }
    if (!this.voteState.equals("")) {
      output.writeString(26, this.voteState);
    }
    // Each tag string is its own record under field 28, in array order.
    if (this.tags != null) {
      for (String element : this.tags) {
        if (element != null) {
          output.writeString(28, element);
        }
      }
    }
    // Same bit-pattern test as in computeSerializedSize, so -0.0f is written here too.
    if (Float.floatToIntBits(this.rating) != Float.floatToIntBits(0.0f)) {
      output.writeFloat(29, this.rating);
    }
    if (this.replyCount != 0L) {
      output.r0(32, this.replyCount);
    }
    if (this.viewCount != 0L) {
      output.r0(34, this.viewCount);
    }
    if (this.voteCount != 0L) {
      output.r0(35, this.voteCount);
    }
    if (this.liked) {
      output.writeBool(36, this.liked);
    }
    if (this.collected) {
      output.writeBool(37, this.collected);
    }
    if (this.pinned) {
      output.writeBool(38, this.pinned);
    }
    if (this.sticky) {
      output.writeBool(39, this.sticky);
    }
    if (this.certified) {
      output.writeBool(40, this.certified);
    }
    if (this.isDeleted) {
      output.writeBool(41, this.isDeleted);
    }
    if (this.hasHeadTag) {
      output.writeBool(42, this.hasHeadTag);
    }
    if (this.showBadge) {
      output.writeBool(43, this.showBadge);
    }
    if (this.openLookAll) {
      output.writeBool(44, this.openLookAll);
    }
    if (this.user != null) {
      output.t0(45, this.user);
    }
    if (this.parent != null) {
      output.t0(48, this.parent);
    }
    // Replies are written one record per non-null element under field 49, in array order.
    if (this.replies != null) {
      for (CommentInfo2 element : this.replies) {
        if (element != null) {
          output.t0(49, element);
        }
      }
    }
    if (this.attachments != null) {
      for (Attachment element : this.attachments) {
        if (element != null) {
          output.t0(50, element);
        }
      }
    }
    if (this.images != null) {
      for (CommentImage element : this.images) {
        if (element != null) {
          output.t0(51, element);
        }
      }
    }
    if (this.storyImage != null) {
      output.t0(52, this.storyImage);
    }
    if (this.referInfos != null) {
      for (ReferInfo element : this.referInfos) {
        if (element != null) {
          output.t0(53, element);
        }
      }
    }
    if (this.extraInfo != null) {
      output.t0(55, this.extraInfo);
    }
    if (this.image != null) {
      output.t0(60, this.image);
    }
    if (this.sortOptions != null) {
      for (String element : this.sortOptions) {
        if (element != null) {
          output.writeString(61, element);
        }
      }
    }
    // Base output goes last, after field 61, matching the base size counted first.
    super.writeTo(output);
  }

  @Override
  public CommentInfo2 mergeFrom(ProtoInput input) throws IOException {
    // Reads one tag per pass; each case number is the field number × 8 plus the wire type. Tag 0
    // ends the merge. Unrecognised tags are skipped unless skipField declines, which also ends the
    // merge, keeping the fields read so far.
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
        // 8 is field 1 as a varint; a later occurrence overwrites the earlier value.
        case 8: {
          this.id = input.readInt64();
          break;
        }
        case 24: {
          this.mainId = input.readInt64();
          break;
        }
        case 32: {
          this.parentId = input.readInt64();
          break;
        }
        // Unpacked form of field 5, one value per tag. Values append: with 2 ids held and a run of
        // 3 reported by repeatedCount, the new array has 5 slots, old values first, then the 3
        // read in order.
        case 40: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.ids == null ? 0 : this.ids.length;
          long[] newArray = new long[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.ids, 0, newArray, 0, i);
          }
          // Between values, the repeated tag is read and discarded. After the last value it is
          // left unread, so the outer readTag sees the next field.
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readInt64();
            input.readTag();
          }
          newArray[i] = input.readInt64();
          this.ids = newArray;
          break;
        }
        // Packed form of field 5: a length prefix, then back-to-back varints. The length becomes a
        // read limit, so isAtEnd stops at the end of this record rather than at the end of the
        // message.
        case 42: {
          int limit = input.pushLimit(input.readRawVarint32());
          int count = 0;
          int start = input.getPosition();
          // The first pass only counts values to size the array, since the byte length alone does
          // not give the count when varints differ in width.
          while (!input.isAtEnd()) {
            input.readInt64();
            count++;
          }
          // Returns to the first value for the second pass, which stores them.
          input.rewindToPosition(start);
          int i = this.ids == null ? 0 : this.ids.length;
          long[] newArray = new long[i + count];
          if (i != 0) {
            System.arraycopy(this.ids, 0, newArray, 0, i);
          }
          // Fills the slots after any existing ids, so packed runs append just as unpacked ones
          // do.
          for (; i < newArray.length; i++) {
            newArray[i] = input.readInt64();
          }
          this.ids = newArray;
          // Restores the limit that pushLimit returned, so the outer loop can read past this
          // record.
          input.popLimit(limit);
          break;
        }
        // 48 and 50 are field 6 (parentIds) in unpacked and packed form, handled exactly as ids
        // is.
        case 48: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.parentIds == null ? 0 : this.parentIds.length;
          long[] newArray = new long[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.parentIds, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readInt64();
            input.readTag();
          }
          newArray[i] = input.readInt64();
          this.parentIds = newArray;
          break;
        }
        // Packed parentIds: count, rewind, then append under the pushed limit, as for tag 42.
        case 50: {
          int limit = input.pushLimit(input.readRawVarint32());
          int count = 0;
          int start = input.getPosition();
          while (!input.isAtEnd()) {
            input.readInt64();
            count++;
          }
          input.rewindToPosition(start);
          int i = this.parentIds == null ? 0 : this.parentIds.length;
          long[] newArray = new long[i + count];
          if (i != 0) {
            System.arraycopy(this.parentIds, 0, newArray, 0, i);
          }
          for (; i < newArray.length; i++) {
            newArray[i] = input.readInt64();
          }
          this.parentIds = newArray;
          input.popLimit(limit);
          break;
        }
        // Field 7 (replyIds), unpacked; tag 58 below is its packed form.
        case 56: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.replyIds == null ? 0 : this.replyIds.length;
          long[] newArray = new long[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.replyIds, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readInt64();
            input.readTag();
          }
          newArray[i] = input.readInt64();
          this.replyIds = newArray;
          break;
        }
        case 58: {
          int limit = input.pushLimit(input.readRawVarint32());
          int count = 0;
          int start = input.getPosition();
          while (!input.isAtEnd()) {
            input.readInt64();
            count++;
          }
          input.rewindToPosition(start);
          int i = this.replyIds == null ? 0 : this.replyIds.length;
          long[] newArray = new long[i + count];
          if (i != 0) {
            System.arraycopy(this.replyIds, 0, newArray, 0, i);
          }
          for (; i < newArray.length; i++) {
            newArray[i] = input.readInt64();
          }
          this.replyIds = newArray;
          input.popLimit(limit);
          break;
        }
        // Field 8 (userIds), unpacked; tag 66 below is its packed form.
        case 64: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.userIds == null ? 0 : this.userIds.length;
          long[] newArray = new long[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.userIds, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readInt64();
            input.readTag();
          }
          newArray[i] = input.readInt64();
          this.userIds = newArray;
          break;
        }
        case 66: {
          int limit = input.pushLimit(input.readRawVarint32());
          int count = 0;
          int start = input.getPosition();
          while (!input.isAtEnd()) {
            input.readInt64();
            count++;
          }
          input.rewindToPosition(start);
          int i = this.userIds == null ? 0 : this.userIds.length;
          long[] newArray = new long[i + count];
          if (i != 0) {
            System.arraycopy(this.userIds, 0, newArray, 0, i);
          }
          for (; i < newArray.length; i++) {
            newArray[i] = input.readInt64();
          }
          this.userIds = newArray;
          input.popLimit(limit);
          break;
        }
        // 74 is field 9 (9 × 8 + 2); each string case that follows overwrites its field with the
        // last value seen.
        case 74: {
          this.type = input.readString();
          break;
        }
        case 82: {
          this.itemType = input.readString();
          break;
        }
        case 90: {
          this.title = input.readString();
          break;
        }
        case 106: {
          this.content = input.readString();
          break;
        }
        case 114: {
          this.summary = input.readString();
          break;
        }
        case 122: {
          this.hint = input.readString();
          break;
        }
        case 138: {
          this.appName = input.readString();
          break;
        }
        case 146: {
          this.topicId = input.readString();
          break;
        }
        case 154: {
          this.sourceId = input.readString();
          break;
        }
        case 162: {
          this.level = input.readString();
          break;
        }
        case 170: {
          this.footerText = input.readString();
          break;
        }
        case 178: {
          this.createDate = input.readString();
          break;
        }
        case 210: {
          this.voteState = input.readString();
          break;
        }
        // Tag 226 is field 28. Strings append like the long arrays, one record per element, with
        // the same tag handling between elements.
        case 226: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.tags == null ? 0 : this.tags.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.tags, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            input.readTag();
          }
          newArray[i] = input.readString();
          this.tags = newArray;
          break;
        }
        // 237 is field 29 with wire type 5, a fixed 32-bit value.
        case 237: {
          this.rating = input.readFloat();
          break;
        }
        // 256, 272 and 280 are fields 32, 34 and 35 as varints.
        case 256: {
          this.replyCount = input.readInt64();
          break;
        }
        case 272: {
          this.viewCount = input.readInt64();
          break;
        }
        case 280: {
          this.voteCount = input.readInt64();
          break;
        }
        // Tags 288 to 352 step by 8 through the boolean fields 36 to 44.
        case 288: {
          this.liked = input.readBool();
          break;
        }
        case 296: {
          this.collected = input.readBool();
          break;
        }
        case 304: {
          this.pinned = input.readBool();
          break;
        }
        case 312: {
          this.sticky = input.readBool();
          break;
        }
        case 320: {
          this.certified = input.readBool();
          break;
        }
        case 328: {
          this.isDeleted = input.readBool();
          break;
        }
        case 336: {
          this.hasHeadTag = input.readBool();
          break;
        }
        case 344: {
          this.showBadge = input.readBool();
          break;
        }
        case 352: {
          this.openLookAll = input.readBool();
          break;
        }
        // 362 is field 45; a repeated record merges into the existing user rather than replacing
        // it.
        case 362: {
          if (this.user == null) {
            this.user = new AppDetail();
          }
          input.readMessage(this.user);
          break;
        }
        // 386 is field 48; the parent comment is itself a CommentInfo2 and merges the same way.
        case 386: {
          if (this.parent == null) {
            this.parent = new CommentInfo2();
          }
          input.readMessage(this.parent);
          break;
        }
        // 394 is field 49; each reply is a fresh CommentInfo2, appended after those already held.
        case 394: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.replies == null ? 0 : this.replies.length;
          CommentInfo2[] newArray = new CommentInfo2[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.replies, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new CommentInfo2();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new CommentInfo2();
          input.readMessage(newArray[i]);
          this.replies = newArray;
          break;
        }
        // 402 is field 50; attachments are appended the same way as replies.
        case 402: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.attachments == null ? 0 : this.attachments.length;
          Attachment[] newArray = new Attachment[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.attachments, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new Attachment();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new Attachment();
          input.readMessage(newArray[i]);
          this.attachments = newArray;
          break;
        }
        // 410 is field 51; images are appended the same way.
        case 410: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.images == null ? 0 : this.images.length;
          CommentImage[] newArray = new CommentImage[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.images, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new CommentImage();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new CommentImage();
          input.readMessage(newArray[i]);
          this.images = newArray;
          break;
        }
        // 418 is field 52, a single image merged into any existing instance.
        case 418: {
          if (this.storyImage == null) {
            this.storyImage = new CommentImage();
          }
          input.readMessage(this.storyImage);
          break;
        }
        // 426 is field 53; refer entries are appended the same way.
        case 426: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.referInfos == null ? 0 : this.referInfos.length;
          ReferInfo[] newArray = new ReferInfo[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.referInfos, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new ReferInfo();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new ReferInfo();
          input.readMessage(newArray[i]);
          this.referInfos = newArray;
          break;
        }
        // 442 is field 55, merged into any existing extra message.
        case 442: {
          if (this.extraInfo == null) {
            this.extraInfo = new CmsExtra();
          }
          input.readMessage(this.extraInfo);
          break;
        }
        // 482 is field 60, merged the same way.
        case 482: {
          if (this.image == null) {
            this.image = new ItemImages();
          }
          input.readMessage(this.image);
          break;
        }
        // 490 is field 61; sort option strings append the same way as tags do.
        case 490: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.sortOptions == null ? 0 : this.sortOptions.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.sortOptions, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            input.readTag();
          }
          newArray[i] = input.readString();
          this.sortOptions = newArray;
          break;
        }
      }
    }
  }
}
