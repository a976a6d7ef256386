/*
 * Holds one record made of many typed fields and converts it to and from the protocol buffer wire
 * format. The constructor calls clear, which puts every field at its default: empty strings, zero
 * numbers, false, null nested messages and shared empty arrays. computeSerializedSize and writeTo
 * walk the fields in ascending field-number order and skip each field still at its default, so the
 * size reported must equal the bytes written. mergeFrom reads tags in a loop. It overwrites
 * scalars, merges into existing nested messages and appends to repeated fields. parseFrom builds a
 * fresh record and fills it from a byte array.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/**
 * Protocol buffer message with field numbers 1 to 89.
 */
public final class ContentRecord extends BundleSerializer {
  /**
   * Zero-length array created on first use and shared by every call to emptyArray. It is volatile,
   * so a thread that sees it non-null also sees the finished array.
   */
  public static volatile ContentRecord[] emptyCache;

  public String name;

  public String kind;

  public String label;

  public String hint;

  public String source;

  public String category;

  /**
   * Repeated field 7, written as one tagged, length-prefixed entry per non-null element. clear
   * resets it to FieldUtil.EMPTY_STRINGS rather than null, and mergeFrom appends to it.
   */
  public String[] keywords;

  /**
   * Field 8, carried as a fixed 64-bit double. It is sent only when its bit pattern differs from
   * that of 0.0.
   */
  public double rating;

  public String description;

  public String region;

  public String language;

  public String website;

  public String phone;

  /**
   * Nested message for field 14; null means absent. mergeFrom creates it on first sight and reads
   * any later occurrence into the same instance.
   */
  public OpenConfig address;

  public boolean verified;

  /**
   * Field 16 and the other long fields are sent only when non-zero and are read back with
   * readInt64.
   */
  public long createdAt;

  public long updatedAt;

  public long viewCount;

  public long likeCount;

  public long shareCount;

  public long commentCount;

  public long followerCount;

  public double score;

  public Author summaryInfo;

  /**
   * Repeated nested messages for field 25. Null elements are skipped both when sizing and when
   * writing.
   */
  public ItemImages[] images;

  public ItemImages thumbnail;

  public ItemImages backdrop;

  public String subtitle;

  public String heading;

  public String footer;

  public String banner;

  /**
   * Repeated strings for field 32. Its tag needs two bytes, so sizing counts two tag bytes per
   * element.
   */
  public String[] aliases;

  public String mediaUrl;

  public boolean featured;

  public String sourceUrl;

  public String shareUrl;

  public String iconUrl;

  public boolean hidden;

  public long expireAt;

  public Location geo;

  public long duration;

  public boolean deleted;

  public AppInfo2 appInfo;

  public String timezone;

  public boolean premium;

  public AppTagInfo[] attachments;

  public Review[] reviews;

  public boolean pinned;

  public boolean locked;

  public long weight;

  public String color;

  public boolean offline;

  public OpenConfig position;

  public boolean muted;

  public boolean blocked;

  public AppExtra price;

  public boolean sponsored;

  public boolean archived;

  public Tag[] tags;

  /**
   * Field 60, handled like rating: written as a double whenever its bits differ from those of 0.0,
   * so -0.0 is written.
   */
  public double latitude;

  public long startTime;

  public long endTime;

  public CmsExtra meta;

  public String slug;

  public String token;

  public String[] options;

  public Stats stats;

  public Extras extras;

  public String nickname;

  public boolean visible;

  public boolean editable;

  public String notes;
  public String versionName;
  public String versionCode;
  public String buttonText;
  public String unavailableText;
  public String sourceType;
  public String digestInfo;
  /**
   * Repeated strings for field 84. Sizing and writing iterate over it with for-each and no length
   * check, which gives the same result as the guarded loops when the array is empty.
   */
  public String[] signatures;
  public String[] screenshots;
  public boolean downloadable;
  public boolean apkAvailable;
  /**
   * Field 89, the highest field number this class writes or reads.
   */
  public boolean unavailable;

  /**
   * Returns one shared zero-length array, built on first use under double-checked locking. The
   * unsynchronized check keeps the common path free of locking, and the second check under
   * EmptyLocks.LOCK stops two threads that both saw null from each creating one. A zero-length
   * array has no elements to change, so one instance can serve all callers without carrying state
   * between them.
   */
  public static ContentRecord[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new ContentRecord[0];
        }
      }
    }
    return emptyCache;
  }

  /**
   * Starts from clear so every string field is non-null and every repeated field is an empty
   * array. The size and write methods call equals on the strings with no null check, so they
   * depend on this.
   */
  public ContentRecord() {
    clear();
  }

  /**
   * Builds a new record and fills it from bytes through the static BundleSerializer.mergeFrom. An
   * InvalidProtocolBufferNanoException from that call propagates to the caller, and no record is
   * returned in that case.
   */
  public static ContentRecord parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    ContentRecord message = new ContentRecord();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Adds this class's encoded bytes to the base size from super, testing each field with the same
   * condition writeTo uses so the total matches what writeTo emits. When adding or renumbering a
   * field, change this method, writeTo and the matching case in mergeFrom together.
   */
  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    // A string field counts only when it is not empty. A null here would throw
    // NullPointerException, so string fields must stay non-null, as clear leaves them.
    if (!this.name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.name);
    }
    if (!this.kind.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.kind);
    }
    if (!this.label.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.label);
    }
    if (!this.hint.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.hint);
    }
    if (!this.source.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, this.source);
    }
    if (!this.category.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, this.category);
    }
    // Repeated strings are counted as payload and tag bytes separately: dataSize sums each
    // non-null element's length prefix and UTF-8 bytes, and dataCount counts the tags. For {"a",
    // null, "bc"}, dataSize is 2 + 3 = 5 and dataCount is 2, so 7 bytes are added.
    if (this.keywords != null
        && this.keywords.length > 0) {
      int dataSize = 0;
      int dataCount = 0;
      for (int i = 0; i < this.keywords.length; i++) {
        String element = this.keywords[i];
        if (element != null) {
          dataCount++;
          dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
      size += dataSize;
      // Field 7's tag value is 58 (7 << 3 | 2), which fits in one varint byte, hence one byte per
      // element.
      size += 1 * dataCount;
    }
    // Doubles are compared by raw bits rather than with ==. So -0.0, whose sign bit is set, counts
    // as present and is written, while +0.0 is skipped; a NaN also differs from 0.0 by bits and is
    // counted.
    if (Double.doubleToLongBits(this.rating)
        != Double.doubleToLongBits(0.0)) {
      size += CodedOutputByteBufferNano.computeDoubleSize(8, this.rating);
    }
    if (!this.description.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(9, this.description);
    }
    if (!this.region.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(10, this.region);
    }
    if (!this.language.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(11, this.language);
    }
    if (!this.website.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(12, this.website);
    }
    if (!this.phone.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(13, this.phone);
    }
    // Nested messages count only when non-null. An empty but non-null message is still included.
    if (this.address != null) {
      size += CodedOutputByteBufferNano.w(14, this.address);
    }
    // Booleans count only when true. False is never put on the wire, so a false value and an
    // absent one read back the same.
    if (this.verified) {
      size += CodedOutputByteBufferNano.computeBoolSize(15, this.verified);
    }
    // Long fields count only when non-zero, and the same rule governs writing them, so 0 is never
    // sent.
    if (this.createdAt != 0L) {
      size += CodedOutputByteBufferNano.u(16, this.createdAt);
    }
    if (this.updatedAt != 0L) {
      size += CodedOutputByteBufferNano.u(17, this.updatedAt);
    }
    if (this.viewCount != 0L) {
      size += CodedOutputByteBufferNano.u(18, this.viewCount);
    }
    if (this.likeCount != 0L) {
      size += CodedOutputByteBufferNano.u(19, this.likeCount);
    }
    if (this.shareCount != 0L) {
      size += CodedOutputByteBufferNano.u(20, this.shareCount);
    }
    if (this.commentCount != 0L) {
      size += CodedOutputByteBufferNano.u(21, this.commentCount);
    }
    if (this.followerCount != 0L) {
      size += CodedOutputByteBufferNano.u(22, this.followerCount);
    }
    if (Double.doubleToLongBits(this.score)
        != Double.doubleToLongBits(0.0)) {
      size += CodedOutputByteBufferNano.computeDoubleSize(23, this.score);
    }
    if (this.summaryInfo != null) {
      size += CodedOutputByteBufferNano.w(24, this.summaryInfo);
    }
    // Each non-null element is its own entry under field number 25. Null elements add nothing,
    // matching writeTo.
    if (this.images != null
        && this.images.length > 0) {
      for (int i = 0; i < this.images.length; i++) {
        ItemImages element = this.images[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.w(25, element);
        }
      }
    }
    if (this.thumbnail != null) {
      size += CodedOutputByteBufferNano.w(26, this.thumbnail);
    }
    if (this.backdrop != null) {
      size += CodedOutputByteBufferNano.w(27, this.backdrop);
    }
    if (!this.subtitle.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(28, this.subtitle);
    }
    if (!this.heading.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(29, this.heading);
    }
    if (!this.footer.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(30, this.footer);
    }
    if (!this.banner.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(31, this.banner);
    }
    if (this.aliases != null
        && this.aliases.length > 0) {
      int dataSize = 0;
      int dataCount = 0;
      for (int i = 0; i < this.aliases.length; i++) {
        String element = this.aliases[i];
        if (element != null) {
          dataCount++;
          dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
      size += dataSize;
      // Field 32's tag value is 258 (32 << 3 | 2), which takes two varint bytes, so each non-null
      // element costs two tag bytes. Field 66 below, with tag 530, is sized the same way.
      size += 2 * dataCount;
    }
    if (!this.mediaUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(33, this.mediaUrl);
    }
    if (this.featured) {
      size += CodedOutputByteBufferNano.computeBoolSize(34, this.featured);
    }
    if (!this.sourceUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(35, this.sourceUrl);
    }
    if (!this.shareUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(36, this.shareUrl);
    }
    if (!this.iconUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(37, this.iconUrl);
    }
    if (this.hidden) {
      size += CodedOutputByteBufferNano.computeBoolSize(38, this.hidden);
    }
    if (this.expireAt != 0L) {
      size += CodedOutputByteBufferNano.u(39, this.expireAt);
    }
    if (this.geo != null) {
      size += CodedOutputByteBufferNano.w(40, this.geo);
    }
    if (this.duration != 0L) {
      size += CodedOutputByteBufferNano.u(41, this.duration);
    }
    if (this.deleted) {
      size += CodedOutputByteBufferNano.computeBoolSize(42, this.deleted);
    }
    if (this.appInfo != null) {
      size += CodedOutputByteBufferNano.w(43, this.appInfo);
    }
    if (!this.timezone.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(44, this.timezone);
    }
    if (this.premium) {
      size += CodedOutputByteBufferNano.computeBoolSize(45, this.premium);
    }
    // Attachments and the reviews after them are sized per non-null element like images, each
    // element tagged with its own field number.
    if (this.attachments != null
        && this.attachments.length > 0) {
      for (int i = 0; i < this.attachments.length; i++) {
        AppTagInfo element = this.attachments[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.w(46, element);
        }
      }
    }
    if (this.reviews != null
        && this.reviews.length > 0) {
      for (int i = 0; i < this.reviews.length; i++) {
        Review element = this.reviews[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.w(47, element);
        }
      }
    }
    if (this.pinned) {
      size += CodedOutputByteBufferNano.computeBoolSize(48, this.pinned);
    }
    if (this.locked) {
      size += CodedOutputByteBufferNano.computeBoolSize(49, this.locked);
    }
    if (this.weight != 0L) {
      size += CodedOutputByteBufferNano.u(50, this.weight);
    }
    if (!this.color.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(51, this.color);
    }
    if (this.offline) {
      size += CodedOutputByteBufferNano.computeBoolSize(52, this.offline);
    }
    if (this.position != null) {
      size += CodedOutputByteBufferNano.w(53, this.position);
    }
    if (this.muted) {
      size += CodedOutputByteBufferNano.computeBoolSize(54, this.muted);
    }
    if (this.blocked) {
      size += CodedOutputByteBufferNano.computeBoolSize(55, this.blocked);
    }
    if (this.price != null) {
      size += CodedOutputByteBufferNano.w(56, this.price);
    }
    if (this.sponsored) {
      size += CodedOutputByteBufferNano.computeBoolSize(57, this.sponsored);
    }
    if (this.archived) {
      size += CodedOutputByteBufferNano.computeBoolSize(58, this.archived);
    }
    if (this.tags != null
        && this.tags.length > 0) {
      for (int i = 0; i < this.tags.length; i++) {
        Tag element = this.tags[i];
        if (element != null) {
          size += CodedOutputByteBufferNano.w(59, element);
        }
      }
    }
    if (Double.doubleToLongBits(this.latitude)
        != Double.doubleToLongBits(0.0)) {
      size += CodedOutputByteBufferNano.computeDoubleSize(60, this.latitude);
    }
    if (this.startTime != 0L) {
      size += CodedOutputByteBufferNano.u(61, this.startTime);
    }
    if (this.endTime != 0L) {
      size += CodedOutputByteBufferNano.u(62, this.endTime);
    }
    if (this.meta != null) {
      size += CodedOutputByteBufferNano.w(63, this.meta);
    }
    if (!this.slug.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(64, this.slug);
    }
    if (!this.token.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(65, this.token);
    }
    if (this.options != null
        && this.options.length > 0) {
      int dataSize = 0;
      int dataCount = 0;
      for (int i = 0; i < this.options.length; i++) {
        String element = this.options[i];
        if (element != null) {
          dataCount++;
          dataSize += CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
      size += dataSize;
      size += 2 * dataCount;
    }
    if (this.stats != null) {
      size += CodedOutputByteBufferNano.w(67, this.stats);
    }
    if (this.extras != null) {
      size += CodedOutputByteBufferNano.w(68, this.extras);
    }
    if (!this.nickname.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(69, this.nickname);
    }
    if (this.visible) {
      size += CodedOutputByteBufferNano.computeBoolSize(70, this.visible);
    }
    if (this.editable) {
      size += CodedOutputByteBufferNano.computeBoolSize(71, this.editable);
    }
    if (!this.notes.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(72, this.notes);
    }
    // Field numbers jump from 72 to 77 here and later skip 79 and 88. An incoming tag for any
    // number without a case goes to the default branch of mergeFrom.
    if (!this.versionName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(77, this.versionName);
    }
    if (!this.versionCode.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(78, this.versionCode);
    }
    if (!this.buttonText.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(80, this.buttonText);
    }
    if (!this.unavailableText.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(81, this.unavailableText);
    }
    if (!this.sourceType.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(82, this.sourceType);
    }
    if (!this.digestInfo.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(83, this.digestInfo);
    }
    // For field 84 (tag 674, two bytes), each non-null element adds 2 plus its length-prefixed
    // size directly. A null array adds nothing, and an empty one runs no iterations.
    if (this.signatures != null) {
      for (String element : this.signatures) {
        if (element != null) {
          size += 2 + CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
    }
    if (this.screenshots != null) {
      for (String element : this.screenshots) {
        if (element != null) {
          size += 2 + CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
    }
    if (this.downloadable) {
      size += CodedOutputByteBufferNano.computeBoolSize(86, this.downloadable);
    }
    if (this.apkAvailable) {
      size += CodedOutputByteBufferNano.computeBoolSize(87, this.apkAvailable);
    }
    if (this.unavailable) {
      size += CodedOutputByteBufferNano.computeBoolSize(89, this.unavailable);
    }
    return size;
  }

  /**
   * Writes fields in ascending field-number order, each under the same condition
   * computeSerializedSize uses. super.writeTo is called last, so whatever the base class writes
   * follows all of this class's fields.
   */
  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    // An empty string is not written. After a round trip it still reads as "" because clear sets
    // that default before merging.
    if (!this.name.equals("")) {
      output.writeString(1, this.name);
    }
    if (!this.kind.equals("")) {
      output.writeString(2, this.kind);
    }
    if (!this.label.equals("")) {
      output.writeString(3, this.label);
    }
    if (!this.hint.equals("")) {
      output.writeString(4, this.hint);
    }
    if (!this.source.equals("")) {
      output.writeString(5, this.source);
    }
    if (!this.category.equals("")) {
      output.writeString(6, this.category);
    }
    // Each non-null keyword becomes a separate field-7 entry, in array order. Nulls are skipped,
    // so {"a", null, "b"} reads back as {"a", "b"}.
    if (this.keywords != null
        && this.keywords.length > 0) {
      for (int i = 0; i < this.keywords.length; i++) {
        String element = this.keywords[i];
        if (element != null) {
          output.writeString(7, element);
        }
      }
    }
    // Written with writeDouble as a fixed eight-byte value whenever the bits differ from +0.0, the
    // same test used in sizing.
    if (Double.doubleToLongBits(this.rating)
        != Double.doubleToLongBits(0.0)) {
      output.writeDouble(8, this.rating);
    }
    if (!this.description.equals("")) {
      output.writeString(9, this.description);
    }
    if (!this.region.equals("")) {
      output.writeString(10, this.region);
    }
    if (!this.language.equals("")) {
      output.writeString(11, this.language);
    }
    if (!this.website.equals("")) {
      output.writeString(12, this.website);
    }
    if (!this.phone.equals("")) {
      output.writeString(13, this.phone);
    }
    if (this.address != null) {
      output.t0(14, this.address);
    }
    if (this.verified) {
      output.writeBool(15, this.verified);
    }
    // A non-zero long is passed to r0 with its field number; zero is skipped, as in sizing.
    if (this.createdAt != 0L) {
      output.r0(16, this.createdAt);
    }
    if (this.updatedAt != 0L) {
      output.r0(17, this.updatedAt);
    }
    if (this.viewCount != 0L) {
      output.r0(18, this.viewCount);
    }
    if (this.likeCount != 0L) {
      output.r0(19, this.likeCount);
    }
    if (this.shareCount != 0L) {
      output.r0(20, this.shareCount);
    }
    if (this.commentCount != 0L) {
      output.r0(21, this.commentCount);
    }
    if (this.followerCount != 0L) {
      output.r0(22, this.followerCount);
    }
    if (Double.doubleToLongBits(this.score)
        != Double.doubleToLongBits(0.0)) {
      output.writeDouble(23, this.score);
    }
    if (this.summaryInfo != null) {
      output.t0(24, this.summaryInfo);
    }
    // Each non-null image is emitted as its own field-25 entry in array order.
    if (this.images != null
        && this.images.length > 0) {
      for (int i = 0; i < this.images.length; i++) {
        ItemImages element = this.images[i];
        if (element != null) {
          output.t0(25, element);
        }
      }
    }
    if (this.thumbnail != null) {
      output.t0(26, this.thumbnail);
    }
    if (this.backdrop != null) {
      output.t0(27, this.backdrop);
    }
    if (!this.subtitle.equals("")) {
      output.writeString(28, this.subtitle);
    }
    if (!this.heading.equals("")) {
      output.writeString(29, this.heading);
    }
    if (!this.footer.equals("")) {
      output.writeString(30, this.footer);
    }
    if (!this.banner.equals("")) {
      output.writeString(31, this.banner);
    }
    if (this.aliases != null
        && this.aliases.length > 0) {
      for (int i = 0; i < this.aliases.length; i++) {
        String element = this.aliases[i];
        if (element != null) {
          output.writeString(32, element);
        }
      }
    }
    if (!this.mediaUrl.equals("")) {
      output.writeString(33, this.mediaUrl);
    }
    if (this.featured) {
      output.writeBool(34, this.featured);
    }
    if (!this.sourceUrl.equals("")) {
      output.writeString(35, this.sourceUrl);
    }
    if (!this.shareUrl.equals("")) {
      output.writeString(36, this.shareUrl);
    }
    if (!this.iconUrl.equals("")) {
      output.writeString(37, this.iconUrl);
    }
    if (this.hidden) {
      output.writeBool(38, this.hidden);
    }
    if (this.expireAt != 0L) {
      output.r0(39, this.expireAt);
    }
    if (this.geo != null) {
      output.t0(40, this.geo);
    }
    if (this.duration != 0L) {
      output.r0(41, this.duration);
    }
    if (this.deleted) {
      output.writeBool(42, this.deleted);
    }
    if (this.appInfo != null) {
      output.t0(43, this.appInfo);
    }
    if (!this.timezone.equals("")) {
      output.writeString(44, this.timezone);
    }
    if (this.premium) {
      output.writeBool(45, this.premium);
    }
    if (this.attachments != null
        && this.attachments.length > 0) {
      for (int i = 0; i < this.attachments.length; i++) {
        AppTagInfo element = this.attachments[i];
        if (element != null) {
          output.t0(46, element);
        }
      }
    }
    if (this.reviews != null
        && this.reviews.length > 0) {
      for (int i = 0; i < this.reviews.length; i++) {
        Review element = this.reviews[i];
        if (element != null) {
          output.t0(47, element);
        }
      }
    }
    if (this.pinned) {
      output.writeBool(48, this.pinned);
    }
    if (this.locked) {
      output.writeBool(49, this.locked);
    }
    if (this.weight != 0L) {
      output.r0(50, this.weight);
    }
    if (!this.color.equals("")) {
      output.writeString(51, this.color);
    }
    if (this.offline) {
      output.writeBool(52, this.offline);
    }
    if (this.position != null) {
      output.t0(53, this.position);
    }
    if (this.muted) {
      output.writeBool(54, this.muted);
    }
    if (this.blocked) {
      output.writeBool(55, this.blocked);
    }
    if (this.price != null) {
      output.t0(56, this.price);
    }
    if (this.sponsored) {
      output.writeBool(57, this.sponsored);
    }
    if (this.archived) {
      output.writeBool(58, this.archived);
    }
    if (this.tags != null
        && this.tags.length > 0) {
      for (int i = 0; i < this.tags.length; i++) {
        Tag element = this.tags[i];
        if (element != null) {
          output.t0(59, element);
        }
      }
    }
    if (Double.doubleToLongBits(this.latitude)
        != Double.doubleToLongBits(0.0)) {
      output.writeDouble(60, this.latitude);
    }
    if (this.startTime != 0L) {
      output.r0(61, this.startTime);
    }
    if (this.endTime != 0L) {
      output.r0(62, this.endTime);
    }
    if (this.meta != null) {
      output.t0(63, this.meta);
    }
    if (!this.slug.equals("")) {
      output.writeString(64, this.slug);
    }
    if (!this.token.equals("")) {
      output.writeString(65, this.token);
    }
    if (this.options != null
        && this.options.length > 0) {
      for (int i = 0; i < this.options.length; i++) {
        String element = this.options[i];
        if (element != null) {
          output.writeString(66, element);
        }
      }
    }
    if (this.stats != null) {
      output.t0(67, this.stats);
    }
    if (this.extras != null) {
      output.t0(68, this.extras);
    }
    if (!this.nickname.equals("")) {
      output.writeString(69, this.nickname);
    }
    if (this.visible) {
      output.writeBool(70, this.visible);
    }
    if (this.editable) {
      output.writeBool(71, this.editable);
    }
    if (!this.notes.equals("")) {
      output.writeString(72, this.notes);
    }
    if (!this.versionName.equals("")) {
      output.writeString(77, this.versionName);
    }
    if (!this.versionCode.equals("")) {
      output.writeString(78, this.versionCode);
    }
    if (!this.buttonText.equals("")) {
      output.writeString(80, this.buttonText);
    }
    if (!this.unavailableText.equals("")) {
      output.writeString(81, this.unavailableText);
    }
    if (!this.sourceType.equals("")) {
      output.writeString(82, this.sourceType);
    }
    if (!this.digestInfo.equals("")) {
      output.writeString(83, this.digestInfo);
    }
    // Signatures and screenshots are written as one entry per non-null element using for-each. The
    // output is the same as the indexed loops used for the other repeated fields.
    if (this.signatures != null) {
      for (String element : this.signatures) {
        if (element != null) {
          output.writeString(84, element);
        }
      }
    }
    if (this.screenshots != null) {
      for (String element : this.screenshots) {
        if (element != null) {
          output.writeString(85, element);
        }
      }
    }
    if (this.downloadable) {
      output.writeBool(86, this.downloadable);
    }
    if (this.apkAvailable) {
      output.writeBool(87, this.apkAvailable);
    }
    if (this.unavailable) {
      output.writeBool(89, this.unavailable);
    }
    // Runs after every field, so the base class's output ends up at the end. Sizing adds the base
    // size first, which does not change the total.
    super.writeTo(output);
  }

  /**
   * Resets every field to its default and returns this so calls can be chained. String fields
   * become "" rather than null. Repeated fields get shared empty arrays, which mergeFrom only
   * copies from when appending, so this class never writes into them.
   */
  public ContentRecord clear() {
    this.name = "";
    this.kind = "";
    this.label = "";
    this.hint = "";
    this.source = "";
    this.category = "";
    this.keywords = FieldUtil.EMPTY_STRINGS;
    this.rating = 0.0;
    this.description = "";
    this.region = "";
    this.language = "";
    this.website = "";
    this.phone = "";
    this.address = null;
    this.verified = false;
    this.createdAt = 0L;
    this.updatedAt = 0L;
    this.viewCount = 0L;
    this.likeCount = 0L;
    this.shareCount = 0L;
    this.commentCount = 0L;
    this.followerCount = 0L;
    this.score = 0.0;
    this.summaryInfo = null;
    this.images = ItemImages.emptyArray();
    this.thumbnail = null;
    this.backdrop = null;
    this.subtitle = "";
    this.heading = "";
    this.footer = "";
    this.banner = "";
    this.aliases = FieldUtil.EMPTY_STRINGS;
    this.mediaUrl = "";
    this.featured = false;
    this.sourceUrl = "";
    this.shareUrl = "";
    this.iconUrl = "";
    this.hidden = false;
    this.expireAt = 0L;
    this.geo = null;
    this.duration = 0L;
    this.deleted = false;
    this.appInfo = null;
    this.timezone = "";
    this.premium = false;
    this.attachments = AppTagInfo.emptyArray();
    this.reviews = Review.emptyArray();
    this.pinned = false;
    this.locked = false;
    this.weight = 0L;
    this.color = "";
    this.offline = false;
    this.position = null;
    this.muted = false;
    this.blocked = false;
    this.price = null;
    this.sponsored = false;
    this.archived = false;
    this.tags = Tag.emptyArray();
    this.latitude = 0.0;
    this.startTime = 0L;
    this.endTime = 0L;
    this.meta = null;
    this.slug = "";
    this.token = "";
    this.options = FieldUtil.EMPTY_STRINGS;
    this.stats = null;
    this.extras = null;
    this.nickname = "";
    this.visible = false;
    this.editable = false;
    this.notes = "";
    this.versionName = "";
    this.versionCode = "";
    this.buttonText = "";
    this.unavailableText = "";
    this.sourceType = "";
    this.digestInfo = "";
    this.signatures = FieldUtil.EMPTY_STRINGS;
    this.screenshots = FieldUtil.EMPTY_STRINGS;
    this.downloadable = false;
    this.apkAvailable = false;
    this.unavailable = false;
    // The inherited cachedSize is reset to -1 along with the fields.
    this.cachedSize = -1;
    return this;
  }

  /**
   * Reads tags until a tag of 0 or until skipField declines a field, switching on the whole tag
   * value, which is the field number << 3 | wire type. For example, 10 is field 1 with wire type 2
   * (length-delimited), and 65 is field 8 with wire type 1 (64-bit). Scalars overwrite, nested
   * messages merge into any existing instance and repeated fields append, so merging twice
   * concatenates lists but keeps the last scalar.
   */
  @Override
  public ContentRecord mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        // A tag of 0 ends the merge and returns this with whatever has been read so far.
        case 0:
          return this;
        // Tags with no case go to skipField, including a known field number that arrives with a
        // different wire type, such as field 1 as a varint (tag 8). If skipField returns false,
        // the merge stops and returns this.
        default: {
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        case 10: {
          this.name = input.readString();
          break;
        }
        case 18: {
          this.kind = input.readString();
          break;
        }
        case 26: {
          this.label = input.readString();
          break;
        }
        case 34: {
          this.hint = input.readString();
          break;
        }
        case 42: {
          this.source = input.readString();
          break;
        }
        case 50: {
          this.category = input.readString();
          break;
        }
        // Repeated field 7 (tag 58): the array grows by the count repeatedCount gives for this
        // tag, and the old elements are copied to the front. The loop reads one string per new
        // slot and reads the next tag between elements. The last element is read outside the loop,
        // so no tag is consumed after it and the outer while reads the following tag. With two
        // existing keywords and a count of 3, the new array has 5 slots and slots 2 to 4 are
        // filled.
        case 58: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          // A null array counts as zero existing elements, so merging still works on a field set
          // to null.
          int i = this.keywords == null ? 0 : this.keywords.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.keywords, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            tag = input.readTag();
          }
          newArray[i] = input.readString();
          this.keywords = newArray;
          break;
        }
        // Tag 65 is field 8 with wire type 1, a fixed 64-bit value read as a double.
        case 65: {
          this.rating = input.readDouble();
          break;
        }
        case 74: {
          this.description = input.readString();
          break;
        }
        case 82: {
          this.region = input.readString();
          break;
        }
        case 90: {
          this.language = input.readString();
          break;
        }
        case 98: {
          this.website = input.readString();
          break;
        }
        case 106: {
          this.phone = input.readString();
          break;
        }
        // Tag 114 is field 14, length-delimited. An existing address is reused, so a second
        // occurrence merges into it rather than replacing it.
        case 114: {
          if (this.address == null) {
            this.address = new OpenConfig();
          }
          input.readMessage(this.address);
          break;
        }
        // Tag 120 is field 15 with wire type 0 (varint).
        case 120: {
          this.verified = input.readBool();
          break;
        }
        // Tag 128 is field 16 with wire type 0. From here on, tag values exceed 127 and take two
        // bytes on the wire, though the switch compares the decoded value.
        case 128: {
          this.createdAt = input.readInt64();
          break;
        }
        case 136: {
          this.updatedAt = input.readInt64();
          break;
        }
        case 144: {
          this.viewCount = input.readInt64();
          break;
        }
        case 152: {
          this.likeCount = input.readInt64();
          break;
        }
        case 160: {
          this.shareCount = input.readInt64();
          break;
        }
        case 168: {
          this.commentCount = input.readInt64();
          break;
        }
        case 176: {
          this.followerCount = input.readInt64();
          break;
        }
        // Tag 185 is field 23 with wire type 1, so score is read as a double.
        case 185: {
          this.score = input.readDouble();
          break;
        }
        case 194: {
          if (this.summaryInfo == null) {
            this.summaryInfo = new Author();
          }
          input.readMessage(this.summaryInfo);
          break;
        }
        // Repeated messages follow the keyword pattern, except that each new slot gets a fresh
        // ItemImages that readMessage fills. Existing elements are kept and the new ones are
        // appended.
        case 202: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.images == null ? 0 : this.images.length;
          ItemImages[] newArray = new ItemImages[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.images, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new ItemImages();
            input.readMessage(newArray[i]);
            tag = input.readTag();
          }
          newArray[i] = new ItemImages();
          input.readMessage(newArray[i]);
          this.images = newArray;
          break;
        }
        // Tags 210 and 218 are fields 26 and 27. Each holds a single ItemImages that is reused
        // across repeated occurrences, like address.
        case 210: {
          if (this.thumbnail == null) {
            this.thumbnail = new ItemImages();
          }
          input.readMessage(this.thumbnail);
          break;
        }
        case 218: {
          if (this.backdrop == null) {
            this.backdrop = new ItemImages();
          }
          input.readMessage(this.backdrop);
          break;
        }
        case 226: {
          this.subtitle = input.readString();
          break;
        }
        case 234: {
          this.heading = input.readString();
          break;
        }
        case 242: {
          this.footer = input.readString();
          break;
        }
        case 250: {
          this.banner = input.readString();
          break;
        }
        // Tag 258 is field 32, length-delimited, and is appended the same way as keywords.
        case 258: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.aliases == null ? 0 : this.aliases.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.aliases, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            tag = input.readTag();
          }
          newArray[i] = input.readString();
          this.aliases = newArray;
          break;
        }
        case 266: {
          this.mediaUrl = input.readString();
          break;
        }
        case 272: {
          this.featured = input.readBool();
          break;
        }
        case 282: {
          this.sourceUrl = input.readString();
          break;
        }
        case 290: {
          this.shareUrl = input.readString();
          break;
        }
        case 298: {
          this.iconUrl = input.readString();
          break;
        }
        case 304: {
          this.hidden = input.readBool();
          break;
        }
        case 312: {
          this.expireAt = input.readInt64();
          break;
        }
        case 322: {
          if (this.geo == null) {
            this.geo = new Location();
          }
          input.readMessage(this.geo);
          break;
        }
        case 328: {
          this.duration = input.readInt64();
          break;
        }
        case 336: {
          this.deleted = input.readBool();
          break;
        }
        case 346: {
          if (this.appInfo == null) {
            this.appInfo = new AppInfo2();
          }
          input.readMessage(this.appInfo);
          break;
        }
        case 354: {
          this.timezone = input.readString();
          break;
        }
        case 360: {
          this.premium = input.readBool();
          break;
        }
        // Tag 370 is field 46. Attachments are appended like images, with one new AppTagInfo per
        // entry.
        case 370: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.attachments == null ? 0 : this.attachments.length;
          AppTagInfo[] newArray = new AppTagInfo[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.attachments, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new AppTagInfo();
            input.readMessage(newArray[i]);
            tag = input.readTag();
          }
          newArray[i] = new AppTagInfo();
          input.readMessage(newArray[i]);
          this.attachments = newArray;
          break;
        }
        // Tag 378 is field 47. Each review is a new Review placed after the existing ones.
        case 378: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.reviews == null ? 0 : this.reviews.length;
          Review[] newArray = new Review[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.reviews, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new Review();
            input.readMessage(newArray[i]);
            tag = input.readTag();
          }
          newArray[i] = new Review();
          input.readMessage(newArray[i]);
          this.reviews = newArray;
          break;
        }
        case 384: {
          this.pinned = input.readBool();
          break;
        }
        case 392: {
          this.locked = input.readBool();
          break;
        }
        case 400: {
          this.weight = input.readInt64();
          break;
        }
        case 410: {
          this.color = input.readString();
          break;
        }
        case 416: {
          this.offline = input.readBool();
          break;
        }
        case 426: {
          if (this.position == null) {
            this.position = new OpenConfig();
          }
          input.readMessage(this.position);
          break;
        }
        case 432: {
          this.muted = input.readBool();
          break;
        }
        case 440: {
          this.blocked = input.readBool();
          break;
        }
        case 450: {
          if (this.price == null) {
            this.price = new AppExtra();
          }
          input.readMessage(this.price);
          break;
        }
        case 456: {
          this.sponsored = input.readBool();
          break;
        }
        case 464: {
          this.archived = input.readBool();
          break;
        }
        case 474: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.tags == null ? 0 : this.tags.length;
          Tag[] newArray = new Tag[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.tags, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new Tag();
            input.readMessage(newArray[i]);
            tag = input.readTag();
          }
          newArray[i] = new Tag();
          input.readMessage(newArray[i]);
          this.tags = newArray;
          break;
        }
        // Tag 481 is field 60 with wire type 1, read as a double into latitude.
        case 481: {
          this.latitude = input.readDouble();
          break;
        }
        case 488: {
          this.startTime = input.readInt64();
          break;
        }
        case 496: {
          this.endTime = input.readInt64();
          break;
        }
        case 506: {
          if (this.meta == null) {
            this.meta = new CmsExtra();
          }
          input.readMessage(this.meta);
          break;
        }
        case 514: {
          this.slug = input.readString();
          break;
        }
        case 522: {
          this.token = input.readString();
          break;
        }
        // Tag 530 is field 66; options are appended like keywords.
        case 530: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.options == null ? 0 : this.options.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.options, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            tag = input.readTag();
          }
          newArray[i] = input.readString();
          this.options = newArray;
          break;
        }
        // Tags 538 and 546 are fields 67 and 68. Both merge into an existing instance when one is
        // present.
        case 538: {
          if (this.stats == null) {
            this.stats = new Stats();
          }
          input.readMessage(this.stats);
          break;
        }
        case 546: {
          if (this.extras == null) {
            this.extras = new Extras();
          }
          input.readMessage(this.extras);
          break;
        }
        case 554: {
          this.nickname = input.readString();
          break;
        }
        case 560: {
          this.visible = input.readBool();
          break;
        }
        case 568: {
          this.editable = input.readBool();
          break;
        }
        case 578: {
          this.notes = input.readString();
          break;
        }
        // Tag 618 is field 77, the next field number used after 72.
        case 618: {
          this.versionName = input.readString();
          break;
        }
        case 626: {
          this.versionCode = input.readString();
          break;
        }
        case 642: {
          this.buttonText = input.readString();
          break;
        }
        case 650: {
          this.unavailableText = input.readString();
          break;
        }
        case 658: {
          this.sourceType = input.readString();
          break;
        }
        case 666: {
          this.digestInfo = input.readString();
          break;
        }
        // Tag 674 is field 84 and uses the same append pattern as keywords. The only difference is
        // that the tag read between elements is discarded rather than stored in tag.
        case 674: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.signatures == null ? 0 : this.signatures.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.signatures, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            input.readTag();
          }
          newArray[i] = input.readString();
          this.signatures = newArray;
          break;
        }
        // Tag 682 is field 85, handled like signatures.
        case 682: {
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.screenshots == null ? 0 : this.screenshots.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.screenshots, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            input.readTag();
          }
          newArray[i] = input.readString();
          this.screenshots = newArray;
          break;
        }
        case 688: {
          this.downloadable = input.readBool();
          break;
        }
        case 696: {
          this.apkAvailable = input.readBool();
          break;
        }
        // Tag 712 is field 89 with wire type 0, the highest tag handled. Tag 704 (field 88) has no
        // case, so it goes to skipField.
        case 712: {
          this.unavailable = input.readBool();
          break;
        }
      }
    }
  }
}
