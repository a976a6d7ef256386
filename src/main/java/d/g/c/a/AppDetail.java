/*
 * Holds a profile's fields: strings, counts and flags, a repeated privacy list, a nested tracking
 * message and, in developer, another AppDetail. parseFrom or mergeFrom fill it from bytes, and
 * computeSerializedSize and writeTo turn it back into bytes. Both writers leave out every field
 * still at the default clear gives it. They walk the fields in the same order with the same tests,
 * so the reported size matches the bytes written.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 42. */
public final class AppDetail extends BundleSerializer {
  /**
   * Zero-length array handed out by emptyArray. It is volatile, so a thread that sees it non-null
   * also sees the finished array.
   */
  public static volatile AppDetail[] emptyCache;

  public String id;
  public String userId;
  public String userType;
  public String accountType;
  public String regType;
  public String userName;
  public String username;
  public String nickName;
  public String displayName;
  public String appName;
  public String email;
  public String icon;
  public String iconUrl;
  public String avatarUrl;
  public String author;
  public String intro;
  public String gender;
  public String birthday;
  /**
   * Repeated field 19: null entries are never written, and mergeFrom appends to the array rather
   * than replacing it.
   */
  public String[] privacy;
  public boolean isDeveloper;
  /**
   * Another AppDetail nested as field 21, which may hold its own in turn. clear sets it to null,
   * and both writers skip null.
   */
  public AppDetail developer;
  public String name;
  public String followState;
  public long followerCount;
  public long collectionCount;
  public long fansCount;
  public long focusCount;
  public long wonPraiseCount;
  public long replyCount;
  public long atCount;
  public long voteCount;
  public long messageCount;
  public CmsExtra trackingInfo;
  public boolean focus;
  public String loginType;
  public String password;
  public String role;
  public String type;
  public String userRole;
  public boolean isVerifiedEmail;

  /**
   * Double-checked creation: the outer test skips the lock once the array exists, and the inner
   * test under EmptyLocks.LOCK keeps two threads from each making one. Every caller then gets the
   * same instance, and a zero-length array has nothing to change.
   */
  public static AppDetail[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new AppDetail[0];
        }
      }
    }
    return emptyCache;
  }

  public AppDetail() {
    clear();
  }

  /**
   * Builds a fresh message and fills it from the whole byte array; bad input surfaces as the
   * declared InvalidProtocolBufferNanoException.
   */
  public static AppDetail parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    AppDetail message = new AppDetail();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Resets every field to a value the writers leave out, so a cleared message adds no bytes of its
   * own. Strings get "" and privacy gets FieldUtil.EMPTY_STRINGS rather than null. The writers
   * call equals on every string field, so a string field set to null makes them throw.
   */
  public AppDetail clear() {
    this.id = "";
    this.userId = "";
    this.userType = "";
    this.accountType = "";
    this.regType = "";
    this.userName = "";
    this.username = "";
    this.nickName = "";
    this.displayName = "";
    this.appName = "";
    this.email = "";
    this.icon = "";
    this.iconUrl = "";
    this.avatarUrl = "";
    this.author = "";
    this.intro = "";
    this.gender = "";
    this.birthday = "";
    this.privacy = FieldUtil.EMPTY_STRINGS;
    this.isDeveloper = false;
    this.developer = null;
    this.name = "";
    this.followState = "";
    this.followerCount = 0L;
    this.collectionCount = 0L;
    this.fansCount = 0L;
    this.focusCount = 0L;
    this.wonPraiseCount = 0L;
    this.replyCount = 0L;
    this.atCount = 0L;
    this.voteCount = 0L;
    this.messageCount = 0L;
    this.trackingInfo = null;
    this.focus = false;
    this.loginType = "";
    this.password = "";
    this.role = "";
    this.type = "";
    this.userRole = "";
    this.isVerifiedEmail = false;
    // Marks the cached size as stale, so it is worked out again after the reset.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    // Starts from the base class's share of the size and adds each field that writeTo will emit,
    // under the same tests.
    int size = super.computeSerializedSize();
    if (!this.id.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(1, this.id);
    }
    if (!this.userId.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.userId);
    }
    if (!this.userType.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(3, this.userType);
    }
    if (!this.accountType.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(4, this.accountType);
    }
    if (!this.regType.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(5, this.regType);
    }
    if (!this.userName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(6, this.userName);
    }
    if (!this.username.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(7, this.username);
    }
    if (!this.nickName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(8, this.nickName);
    }
    if (!this.displayName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(9, this.displayName);
    }
    if (!this.appName.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(10, this.appName);
    }
    if (!this.email.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(11, this.email);
    }
    if (!this.icon.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(12, this.icon);
    }
    if (!this.iconUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(13, this.iconUrl);
    }
    if (!this.avatarUrl.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(14, this.avatarUrl);
    }
    if (!this.author.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(15, this.author);
    }
    if (!this.intro.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(16, this.intro);
    }
    if (!this.gender.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(17, this.gender);
    }
    if (!this.birthday.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(18, this.birthday);
    }
    if (this.privacy != null) {
      // Each non-null entry costs 2 tag bytes plus its length-prefixed text. The tag of field 19
      // is 19 × 8 + 2 = 154, which takes two varint bytes because it is at least 128. Null entries
      // are skipped here and in writeTo alike, so the size and the bytes agree.
      for (String element : this.privacy) {
        if (element != null) {
          size += 2 + CodedOutputByteBufferNano.computeStringSizeNoTag(element);
        }
      }
    }
    // The bool fields are only counted when true, since false is the default and is left out.
    if (this.isDeveloper) {
      size += CodedOutputByteBufferNano.computeBoolSize(20, this.isDeveloper);
    }
    if (this.developer != null) {
      size += CodedOutputByteBufferNano.w(21, this.developer);
    }
    if (!this.name.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(22, this.name);
    }
    if (!this.followState.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(23, this.followState);
    }
    // The count fields 24 to 32 are left out at 0, and a reader gets 0 back for them from clear.
    if (this.followerCount != 0L) {
      size += CodedOutputByteBufferNano.u(24, this.followerCount);
    }
    if (this.collectionCount != 0L) {
      size += CodedOutputByteBufferNano.u(25, this.collectionCount);
    }
    if (this.fansCount != 0L) {
      size += CodedOutputByteBufferNano.u(26, this.fansCount);
    }
    if (this.focusCount != 0L) {
      size += CodedOutputByteBufferNano.u(27, this.focusCount);
    }
    if (this.wonPraiseCount != 0L) {
      size += CodedOutputByteBufferNano.u(28, this.wonPraiseCount);
    }
    if (this.replyCount != 0L) {
      size += CodedOutputByteBufferNano.u(29, this.replyCount);
    }
    if (this.atCount != 0L) {
      size += CodedOutputByteBufferNano.u(30, this.atCount);
    }
    if (this.voteCount != 0L) {
      size += CodedOutputByteBufferNano.u(31, this.voteCount);
    }
    if (this.messageCount != 0L) {
      size += CodedOutputByteBufferNano.u(32, this.messageCount);
    }
    if (this.trackingInfo != null) {
      size += CodedOutputByteBufferNano.w(35, this.trackingInfo);
    }
    if (this.focus) {
      size += CodedOutputByteBufferNano.computeBoolSize(36, this.focus);
    }
    if (!this.loginType.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(37, this.loginType);
    }
    if (!this.password.equals("")) {
      // No member has field 38, so the numbering steps from 37 to 39 here and in writeTo.
      size += CodedOutputByteBufferNano.computeStringSize(39, this.password);
    }
    if (!this.role.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(40, this.role);
    }
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(41, this.type);
    }
    if (!this.userRole.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(42, this.userRole);
    }
    // isVerifiedEmail is the highest field, 43, and its tag 43 × 8 = 344 is the last case in
    // mergeFrom.
    if (this.isVerifiedEmail) {
      size += CodedOutputByteBufferNano.computeBoolSize(43, this.isVerifiedEmail);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    // Writes the fields in ascending number, in the order computeSerializedSize counts them, and
    // only where that method counted them.
    if (!this.id.equals("")) {
      output.writeString(1, this.id);
    }
    if (!this.userId.equals("")) {
      output.writeString(2, this.userId);
    }
    if (!this.userType.equals("")) {
      output.writeString(3, this.userType);
    }
    if (!this.accountType.equals("")) {
      output.writeString(4, this.accountType);
    }
    if (!this.regType.equals("")) {
      output.writeString(5, this.regType);
    }
    if (!this.userName.equals("")) {
      output.writeString(6, this.userName);
    }
    if (!this.username.equals("")) {
      output.writeString(7, this.username);
    }
    if (!this.nickName.equals("")) {
      output.writeString(8, this.nickName);
    }
    if (!this.displayName.equals("")) {
      output.writeString(9, this.displayName);
    }
    if (!this.appName.equals("")) {
      output.writeString(10, this.appName);
    }
    if (!this.email.equals("")) {
      output.writeString(11, this.email);
    }
    if (!this.icon.equals("")) {
      output.writeString(12, this.icon);
    }
    if (!this.iconUrl.equals("")) {
      output.writeString(13, this.iconUrl);
    }
    if (!this.avatarUrl.equals("")) {
      output.writeString(14, this.avatarUrl);
    }
    if (!this.author.equals("")) {
      output.writeString(15, this.author);
    }
    if (!this.intro.equals("")) {
      output.writeString(16, this.intro);
    }
    if (!this.gender.equals("")) {
      output.writeString(17, this.gender);
    }
    if (!this.birthday.equals("")) {
      output.writeString(18, this.birthday);
    }
    if (this.privacy != null) {
      for (String element : this.privacy) {
        if (element != null) {
          // Each entry goes out as its own field 19 record with its own tag, not as one packed
          // block; mergeFrom reads them back in runs.
          output.writeString(19, element);
        }
      }
    }
    if (this.isDeveloper) {
      output.writeBool(20, this.isDeveloper);
    }
    if (this.developer != null) {
      output.t0(21, this.developer);
    }
    if (!this.name.equals("")) {
      output.writeString(22, this.name);
    }
    if (!this.followState.equals("")) {
      output.writeString(23, this.followState);
    }
    if (this.followerCount != 0L) {
      output.r0(24, this.followerCount);
    }
    if (this.collectionCount != 0L) {
      output.r0(25, this.collectionCount);
    }
    if (this.fansCount != 0L) {
      output.r0(26, this.fansCount);
    }
    if (this.focusCount != 0L) {
      output.r0(27, this.focusCount);
    }
    if (this.wonPraiseCount != 0L) {
      output.r0(28, this.wonPraiseCount);
    }
    if (this.replyCount != 0L) {
      output.r0(29, this.replyCount);
    }
    if (this.atCount != 0L) {
      output.r0(30, this.atCount);
    }
    if (this.voteCount != 0L) {
      output.r0(31, this.voteCount);
    }
    if (this.messageCount != 0L) {
      output.r0(32, this.messageCount);
    }
    if (this.trackingInfo != null) {
      output.t0(35, this.trackingInfo);
    }
    if (this.focus) {
      output.writeBool(36, this.focus);
    }
    if (!this.loginType.equals("")) {
      output.writeString(37, this.loginType);
    }
    if (!this.password.equals("")) {
      output.writeString(39, this.password);
    }
    if (!this.role.equals("")) {
      output.writeString(40, this.role);
    }
    if (!this.type.equals("")) {
      output.writeString(41, this.type);
    }
    if (!this.userRole.equals("")) {
      output.writeString(42, this.userRole);
    }
    if (this.isVerifiedEmail) {
      output.writeBool(43, this.isVerifiedEmail);
    }
    // The base class's part is written last, after every field of this message.
    super.writeTo(output);
  }

  @Override
  public AppDetail mergeFrom(ProtoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      // A tag is the field number × 8 plus the wire type: 10 is field 1 as length-delimited text,
      // 160 is field 20 as a varint and 192 is field 24. Tags for fields 33, 34 and 38, like any
      // unknown field, reach the default and are skipped. Tag 0, or a false from skipField, ends
      // the parse and keeps what was read.
      switch (tag) {
        case 0:
          return this;
        default: {
          if (!FieldUtil.skipField(input, tag)) {
            return this;
          }
          break;
        }
        // When a string or scalar field appears twice, the later value replaces the earlier one.
        case 10: {
          this.id = input.readString();
          break;
        }
        case 18: {
          this.userId = input.readString();
          break;
        }
        case 26: {
          this.userType = input.readString();
          break;
        }
        case 34: {
          this.accountType = input.readString();
          break;
        }
        case 42: {
          this.regType = input.readString();
          break;
        }
        case 50: {
          this.userName = input.readString();
          break;
        }
        case 58: {
          this.username = input.readString();
          break;
        }
        case 66: {
          this.nickName = input.readString();
          break;
        }
        case 74: {
          this.displayName = input.readString();
          break;
        }
        case 82: {
          this.appName = input.readString();
          break;
        }
        case 90: {
          this.email = input.readString();
          break;
        }
        case 98: {
          this.icon = input.readString();
          break;
        }
        case 106: {
          this.iconUrl = input.readString();
          break;
        }
        case 114: {
          this.avatarUrl = input.readString();
          break;
        }
        case 122: {
          this.author = input.readString();
          break;
        }
        case 130: {
          this.intro = input.readString();
          break;
        }
        case 138: {
          this.gender = input.readString();
          break;
        }
        case 146: {
          this.birthday = input.readString();
          break;
        }
        case 154: {
          // Appends to any entries already present, so privacy grows across merges. For example,
          // with 2 entries and a count of 3, newArray holds 5: the old 2 are copied, then indexes
          // 2 and 3 are read, each followed by readTag to step past the next entry's tag. Index 4
          // is read last with no readTag, which leaves the following tag for the outer loop.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          // A null or zero-length privacy gives i = 0, so nothing is copied and the array from
          // clear is swapped out rather than written into.
          int i = this.privacy == null ? 0 : this.privacy.length;
          String[] newArray = new String[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.privacy, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = input.readString();
            input.readTag();
          }
          newArray[i] = input.readString();
          this.privacy = newArray;
          break;
        }
        case 160: {
          this.isDeveloper = input.readBool();
          break;
        }
        case 170: {
          // A second field 21 merges into the existing nested AppDetail, so its values overwrite
          // or add to the first one's instead of starting fresh.
          if (this.developer == null) {
            this.developer = new AppDetail();
          }
          input.readMessage(this.developer);
          break;
        }
        case 178: {
          this.name = input.readString();
          break;
        }
        case 186: {
          this.followState = input.readString();
          break;
        }
        // The counts are read as int64 varints, with tags 192 to 256 for fields 24 to 32 in steps
        // of 8.
        case 192: {
          this.followerCount = input.readInt64();
          break;
        }
        case 200: {
          this.collectionCount = input.readInt64();
          break;
        }
        case 208: {
          this.fansCount = input.readInt64();
          break;
        }
        case 216: {
          this.focusCount = input.readInt64();
          break;
        }
        case 224: {
          this.wonPraiseCount = input.readInt64();
          break;
        }
        case 232: {
          this.replyCount = input.readInt64();
          break;
        }
        case 240: {
          this.atCount = input.readInt64();
          break;
        }
        case 248: {
          this.voteCount = input.readInt64();
          break;
        }
        case 256: {
          this.messageCount = input.readInt64();
          break;
        }
        // Tag 282 is field 35 as length-delimited (35 × 8 + 2). Like developer, trackingInfo is
        // created once, and later occurrences merge into it.
        case 282: {
          if (this.trackingInfo == null) {
            this.trackingInfo = new CmsExtra();
          }
          input.readMessage(this.trackingInfo);
          break;
        }
        case 288: {
          this.focus = input.readBool();
          break;
        }
        case 298: {
          this.loginType = input.readString();
          break;
        }
        // Tag 314 is field 39 (39 × 8 + 2); field 38 has no case and is skipped through the
        // default.
        case 314: {
          this.password = input.readString();
          break;
        }
        case 322: {
          this.role = input.readString();
          break;
        }
        case 330: {
          this.type = input.readString();
          break;
        }
        case 338: {
          this.userRole = input.readString();
          break;
        }
        // Tag 344 is field 43 as a varint (43 × 8 + 0), read as a bool.
        case 344: {
          this.isVerifiedEmail = input.readBool();
          break;
        }
      }
    }
  }
}
