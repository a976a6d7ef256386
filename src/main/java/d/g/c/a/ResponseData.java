/*
 * Gathers optional sub-messages, boolean flags, a 64-bit number, a string and one repeated list
 * into a single protobuf message. It uses field numbers 2 to 34, with gaps at 1, 3, 7, 8 and 12.
 * clear() sets sub-messages to null, flags to false, the number to 0, the string to its default
 * and tags to an empty array, and computeSerializedSize and writeTo skip every field left at those
 * values. mergeFrom maps each tag back to its field and creates sub-messages on demand; because
 * the data field is itself a ResponseData, responses can nest.
 */
package d.g.c.a;

import app.client.model.data.UserListResponse;
import app.core.proto.model.TagPage;
import core.client.proto.model.FollowResult;
import app.common.proto.UploadPartsResult;
import app.common.proto.UploadResultInfo;
import app.shared.model.message.ActivityInfo;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;
import proto.model.Paging;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 32. */
public final class ResponseData extends BundleSerializer {
  /**
   * Sub-message fields: null means the field is absent, and mergeFrom creates an instance the
   * first time its tag appears.
   */
  public BannerList header;
  public AppDetail userInfo;
  public ContentRecord appDetail;
  public AppInfo2 appInfo;
  /**
   * Has the same type as the enclosing message (field 9, tag 74 = 9 × 8 + 2), so a response may
   * hold a nested response that is parsed by this same mergeFrom.
   */
  public ResponseData data;
  public PageInfo pager;
  public FollowListData followListData;
  public OpenConfig linkInfo;
  public NotifyData notifyData;
  public Paging paging;
  public UploadPartsResult partsResult;
  public UploadPrepareInfo prepareInfo;
  public PushMessage pushMessage;
  public UploadResultInfo result;
  /**
   * Flags are written only when true, since false is the value clear() gives them.
   */
  public boolean shouldNotify;
  public boolean updated;
  /**
   * Repeated field 22. clear() sets it to a non-null empty array, and mergeFrom grows it rather
   * than replacing it.
   */
  public AppTagInfo[] tags;
  public UserListResponse userList;
  public FollowResult followResult;
  public TagPage page;
  public AdConfig adConfig;
  public PageConfig2 pageConfig;
  public TorrentSettings torrentSettings;
  public ActivityInfo activityInfo;
  public boolean appWallEnabled;
  public boolean rotateSearch;
  public boolean skipEmailVerify;
  /**
   * Field 31, read as int64 with wire type 0. Zero is not written.
   */
  public long sampleRate;
  /**
   * Field 32. It must not be null, since both the size and the write paths call equals on it.
   */
  public String clearCacheToken;

  public ResponseData() {
    clear();
  }

  /**
   * Builds a fresh instance, so nothing from an earlier parse is carried over.
   */
  public static ResponseData parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    ResponseData message = new ResponseData();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  /**
   * Resets all 29 fields and cachedSize. tags gets AppTagInfo.emptyArray() instead of null, so an
   * append in mergeFrom starts from an existing array.
   */
  public ResponseData clear() {
    this.header = null;
    this.userInfo = null;
    this.appDetail = null;
    this.appInfo = null;
    this.data = null;
    this.pager = null;
    this.followListData = null;
    this.linkInfo = null;
    this.notifyData = null;
    this.paging = null;
    this.partsResult = null;
    this.prepareInfo = null;
    this.pushMessage = null;
    this.result = null;
    this.shouldNotify = false;
    this.updated = false;
    this.tags = AppTagInfo.emptyArray();
    this.userList = null;
    this.followResult = null;
    this.page = null;
    this.adConfig = null;
    this.pageConfig = null;
    this.torrentSettings = null;
    this.activityInfo = null;
    this.appWallEnabled = false;
    this.rotateSearch = false;
    this.skipEmailVerify = false;
    this.sampleRate = 0L;
    this.clearCacheToken = "";
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    // Sizes fields in the same sequence writeTo uses, with 33 and 34 placed after 23 and before
    // 24. Any change to one method's checks has to be mirrored in the other, or the counted size
    // will not match the bytes written.
    int size = super.computeSerializedSize();
    if (this.header != null) {
      size += CodedOutputByteBufferNano.w(2, this.header);
    }
    if (this.userInfo != null) {
      size += CodedOutputByteBufferNano.w(4, this.userInfo);
    }
    if (this.appDetail != null) {
      size += CodedOutputByteBufferNano.w(5, this.appDetail);
    }
    if (this.appInfo != null) {
      size += CodedOutputByteBufferNano.w(6, this.appInfo);
    }
    if (this.data != null) {
      size += CodedOutputByteBufferNano.w(9, this.data);
    }
    if (this.pager != null) {
      size += CodedOutputByteBufferNano.w(10, this.pager);
    }
    if (this.followListData != null) {
      size += CodedOutputByteBufferNano.w(11, this.followListData);
    }
    if (this.linkInfo != null) {
      size += CodedOutputByteBufferNano.w(13, this.linkInfo);
    }
    if (this.notifyData != null) {
      size += CodedOutputByteBufferNano.w(14, this.notifyData);
    }
    if (this.paging != null) {
      size += CodedOutputByteBufferNano.w(15, this.paging);
    }
    if (this.partsResult != null) {
      size += CodedOutputByteBufferNano.w(16, this.partsResult);
    }
    if (this.prepareInfo != null) {
      size += CodedOutputByteBufferNano.w(17, this.prepareInfo);
    }
    if (this.pushMessage != null) {
      size += CodedOutputByteBufferNano.w(18, this.pushMessage);
    }
    if (this.result != null) {
      size += CodedOutputByteBufferNano.w(19, this.result);
    }
    // Flags add to the size only when true. writeTo applies the same test, so a false flag is
    // simply absent from the output.
    if (this.shouldNotify) {
      size += CodedOutputByteBufferNano.computeBoolSize(20, this.shouldNotify);
    }
    if (this.updated) {
      size += CodedOutputByteBufferNano.computeBoolSize(21, this.updated);
    }
    // A null array or null slots add nothing, matching the loop in writeTo.
    if (this.tags != null) {
      for (AppTagInfo element : this.tags) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(22, element);
        }
      }
    }
    if (this.userList != null) {
      size += CodedOutputByteBufferNano.w(23, this.userList);
    }
    if (this.followResult != null) {
      size += CodedOutputByteBufferNano.w(33, this.followResult);
    }
    if (this.page != null) {
      size += CodedOutputByteBufferNano.w(34, this.page);
    }
    if (this.adConfig != null) {
      size += CodedOutputByteBufferNano.w(24, this.adConfig);
    }
    if (this.pageConfig != null) {
      size += CodedOutputByteBufferNano.w(25, this.pageConfig);
    }
    if (this.torrentSettings != null) {
      size += CodedOutputByteBufferNano.w(26, this.torrentSettings);
    }
    if (this.activityInfo != null) {
      size += CodedOutputByteBufferNano.w(27, this.activityInfo);
    }
    if (this.appWallEnabled) {
      size += CodedOutputByteBufferNano.computeBoolSize(28, this.appWallEnabled);
    }
    if (this.rotateSearch) {
      size += CodedOutputByteBufferNano.computeBoolSize(29, this.rotateSearch);
    }
    if (this.skipEmailVerify) {
      size += CodedOutputByteBufferNano.computeBoolSize(30, this.skipEmailVerify);
    }
    if (this.sampleRate != 0L) {
      size += CodedOutputByteBufferNano.u(31, this.sampleRate);
    }
    if (!this.clearCacheToken.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(32, this.clearCacheToken);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.header != null) {
      output.t0(2, this.header);
    }
    if (this.userInfo != null) {
      output.t0(4, this.userInfo);
    }
    if (this.appDetail != null) {
      output.t0(5, this.appDetail);
    }
    if (this.appInfo != null) {
      output.t0(6, this.appInfo);
    }
    if (this.data != null) {
      output.t0(9, this.data);
    }
    if (this.pager != null) {
      output.t0(10, this.pager);
    }
    if (this.followListData != null) {
      output.t0(11, this.followListData);
    }
    if (this.linkInfo != null) {
      output.t0(13, this.linkInfo);
    }
    if (this.notifyData != null) {
      output.t0(14, this.notifyData);
    }
    if (this.paging != null) {
      output.t0(15, this.paging);
    }
    if (this.partsResult != null) {
      output.t0(16, this.partsResult);
    }
    if (this.prepareInfo != null) {
      output.t0(17, this.prepareInfo);
    }
    if (this.pushMessage != null) {
      output.t0(18, this.pushMessage);
    }
    if (this.result != null) {
      output.t0(19, this.result);
    }
    if (this.shouldNotify) {
      output.writeBool(20, this.shouldNotify);
    }
    if (this.updated) {
      output.writeBool(21, this.updated);
    }
    if (this.tags != null) {
      for (AppTagInfo element : this.tags) {
        if (element != null) {
          output.t0(22, element);
        }
      }
    }
    if (this.userList != null) {
      output.t0(23, this.userList);
    }
    // Fields 33 and 34 are written ahead of 24 to 32. Protobuf allows fields in any order, and
    // mergeFrom dispatches on the tag rather than on position.
    if (this.followResult != null) {
      output.t0(33, this.followResult);
    }
    if (this.page != null) {
      output.t0(34, this.page);
    }
    if (this.adConfig != null) {
      output.t0(24, this.adConfig);
    }
    if (this.pageConfig != null) {
      output.t0(25, this.pageConfig);
    }
    if (this.torrentSettings != null) {
      output.t0(26, this.torrentSettings);
    }
    if (this.activityInfo != null) {
      output.t0(27, this.activityInfo);
    }
    if (this.appWallEnabled) {
      output.writeBool(28, this.appWallEnabled);
    }
    if (this.rotateSearch) {
      output.writeBool(29, this.rotateSearch);
    }
    if (this.skipEmailVerify) {
      output.writeBool(30, this.skipEmailVerify);
    }
    if (this.sampleRate != 0L) {
      output.r0(31, this.sampleRate);
    }
    if (!this.clearCacheToken.equals("")) {
      output.writeString(32, this.clearCacheToken);
    }
    // Superclass output goes last, after every field of this message.
    super.writeTo(output);
  }

  /**
   * Parses until a tag of 0, or until FieldUtil.skipField returns false for a tag not listed here.
   * Each case label is the field number times 8 plus the wire type: 18 is field 2 with type 2, 160
   * is field 20 with type 0, and 266 is field 33 with type 2.
   */
  @Override
  public ResponseData mergeFrom(ProtoInput input) throws IOException {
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
        case 18: {
          // Sub-message cases reuse an instance that already exists, so repeated occurrences of a
          // field are read into one object and the earlier one is kept.
          if (this.header == null) {
            this.header = new BannerList();
          }
          input.readMessage(this.header);
          break;
        }
        case 34: {
          if (this.userInfo == null) {
            this.userInfo = new AppDetail();
          }
          input.readMessage(this.userInfo);
          break;
        }
        case 42: {
          if (this.appDetail == null) {
            this.appDetail = new ContentRecord();
          }
          input.readMessage(this.appDetail);
          break;
        }
        case 50: {
          if (this.appInfo == null) {
            this.appInfo = new AppInfo2();
          }
          input.readMessage(this.appInfo);
          break;
        }
        case 74: {
          if (this.data == null) {
            // A nested ResponseData is read by this same method, so each level of nesting is one
            // more recursive call.
            this.data = new ResponseData();
          }
          input.readMessage(this.data);
          break;
        }
        case 82: {
          if (this.pager == null) {
            this.pager = new PageInfo();
          }
          input.readMessage(this.pager);
          break;
        }
        case 90: {
          if (this.followListData == null) {
            this.followListData = new FollowListData();
          }
          input.readMessage(this.followListData);
          break;
        }
        case 106: {
          if (this.linkInfo == null) {
            this.linkInfo = new OpenConfig();
          }
          input.readMessage(this.linkInfo);
          break;
        }
        case 114: {
          if (this.notifyData == null) {
            this.notifyData = new NotifyData();
          }
          input.readMessage(this.notifyData);
          break;
        }
        case 122: {
          if (this.paging == null) {
            this.paging = new Paging();
          }
          input.readMessage(this.paging);
          break;
        }
        case 130: {
          if (this.partsResult == null) {
            this.partsResult = new UploadPartsResult();
          }
          input.readMessage(this.partsResult);
          break;
        }
        case 138: {
          if (this.prepareInfo == null) {
            this.prepareInfo = new UploadPrepareInfo();
          }
          input.readMessage(this.prepareInfo);
          break;
        }
        case 146: {
          if (this.pushMessage == null) {
            this.pushMessage = new PushMessage();
          }
          input.readMessage(this.pushMessage);
          break;
        }
        case 154: {
          if (this.result == null) {
            this.result = new UploadResultInfo();
          }
          input.readMessage(this.result);
          break;
        }
        // Tags 160 and 168 are fields 20 and 21 with wire type 0; the last value read wins.
        case 160: {
          this.shouldNotify = input.readBool();
          break;
        }
        case 168: {
          this.updated = input.readBool();
          break;
        }
        case 178: {
          // Append scheme for field 22: the count from repeatedCount decides how many consecutive
          // entries are read now. Example: with no earlier tags and a count of 2, newArray has 2
          // slots. Slot 0 is read in the loop, followed by the next repeated tag, and slot 1 is
          // read after the loop, leaving the tag that follows for the top of the while loop.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.tags == null ? 0 : this.tags.length;
          AppTagInfo[] newArray = new AppTagInfo[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.tags, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new AppTagInfo();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new AppTagInfo();
          input.readMessage(newArray[i]);
          this.tags = newArray;
          break;
        }
        case 186: {
          if (this.userList == null) {
            this.userList = new UserListResponse();
          }
          input.readMessage(this.userList);
          break;
        }
        // Tags 266 and 274 (fields 33 and 34) sit between 186 and 194 in the switch. Case order
        // has no effect on which branch runs.
        case 266: {
          if (this.followResult == null) {
            this.followResult = new FollowResult();
          }
          input.readMessage(this.followResult);
          break;
        }
        case 274: {
          if (this.page == null) {
            this.page = new TagPage();
          }
          input.readMessage(this.page);
          break;
        }
        case 194: {
          if (this.adConfig == null) {
            this.adConfig = new AdConfig();
          }
          input.readMessage(this.adConfig);
          break;
        }
        case 202: {
          if (this.pageConfig == null) {
            this.pageConfig = new PageConfig2();
          }
          input.readMessage(this.pageConfig);
          break;
        }
        case 210: {
          if (this.torrentSettings == null) {
            this.torrentSettings = new TorrentSettings();
          }
          input.readMessage(this.torrentSettings);
          break;
        }
        case 218: {
          if (this.activityInfo == null) {
            this.activityInfo = new ActivityInfo();
          }
          input.readMessage(this.activityInfo);
          break;
        }
        // Tags 224, 232 and 240 are the flags in fields 28 to 30. 248 is field 31, read as int64,
        // and 258 is field 32, a string with wire type 2.
        case 224: {
          this.appWallEnabled = input.readBool();
          break;
        }
        case 232: {
          this.rotateSearch = input.readBool();
          break;
        }
        case 240: {
          this.skipEmailVerify = input.readBool();
          break;
        }
        case 248: {
          this.sampleRate = input.readInt64();
          break;
        }
        case 258: {
          this.clearCacheToken = input.readString();
          break;
        }
      }
    }
  }
}
