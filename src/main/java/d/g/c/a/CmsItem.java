package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.EmptyLocks;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 19. */
public final class CmsItem extends BundleSerializer {
  public static volatile CmsItem[] emptyCache;

  public CmsItem data;
  public String type;
  public CommentInfo2 comment;
  public CommentInfo2 commentInfo;
  public CommentInfo2 info;
  public ContentRecord content;
  public ContentRecord contentRecord;
  public ContentRecord record;
  public ContentRecord app;
  public AppDetail appDetail;
  public ContentRecord appInfo;
  public CmsTopic topic;
  public CmsTopic topicInfo;
  public CmsTopic subject;
  public HashtagBean hashtag;
  public TagBean tag;
  public OpenConfig config;
  public OpenConfig openConfig;
  public CmsExtra extra;

  public static CmsItem[] emptyArray() {
    if (emptyCache == null) {
      synchronized (EmptyLocks.LOCK) {
        if (emptyCache == null) {
          emptyCache = new CmsItem[0];
        }
      }
    }
    return emptyCache;
  }

  public CmsItem() {
    clear();
  }

  public static CmsItem parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    CmsItem message = new CmsItem();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public static CmsItem fromBytes(byte[] bytes) throws InvalidProtocolBufferNanoException {
    return parseFrom(bytes);
  }

  public CmsItem clear() {
    this.data = null;
    this.type = "";
    this.comment = null;
    this.commentInfo = null;
    this.info = null;
    this.content = null;
    this.contentRecord = null;
    this.record = null;
    this.app = null;
    this.appDetail = null;
    this.appInfo = null;
    this.topic = null;
    this.topicInfo = null;
    this.subject = null;
    this.hashtag = null;
    this.tag = null;
    this.config = null;
    this.openConfig = null;
    this.extra = null;
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if (this.data != null) {
      size += CodedOutputByteBufferNano.w(1, this.data);
    }
    if (!this.type.equals("")) {
      size += CodedOutputByteBufferNano.computeStringSize(2, this.type);
    }
    if (this.comment != null) {
      size += CodedOutputByteBufferNano.w(3, this.comment);
    }
    if (this.commentInfo != null) {
      size += CodedOutputByteBufferNano.w(4, this.commentInfo);
    }
    if (this.info != null) {
      size += CodedOutputByteBufferNano.w(5, this.info);
    }
    if (this.content != null) {
      size += CodedOutputByteBufferNano.w(6, this.content);
    }
    if (this.contentRecord != null) {
      size += CodedOutputByteBufferNano.w(7, this.contentRecord);
    }
    if (this.record != null) {
      size += CodedOutputByteBufferNano.w(8, this.record);
    }
    if (this.app != null) {
      size += CodedOutputByteBufferNano.w(9, this.app);
    }
    if (this.appDetail != null) {
      size += CodedOutputByteBufferNano.w(10, this.appDetail);
    }
    if (this.appInfo != null) {
      size += CodedOutputByteBufferNano.w(11, this.appInfo);
    }
    if (this.topic != null) {
      size += CodedOutputByteBufferNano.w(12, this.topic);
    }
    if (this.topicInfo != null) {
      size += CodedOutputByteBufferNano.w(13, this.topicInfo);
    }
    if (this.subject != null) {
      size += CodedOutputByteBufferNano.w(14, this.subject);
    }
    if (this.hashtag != null) {
      size += CodedOutputByteBufferNano.w(15, this.hashtag);
    }
    if (this.tag != null) {
      size += CodedOutputByteBufferNano.w(16, this.tag);
    }
    if (this.config != null) {
      size += CodedOutputByteBufferNano.w(17, this.config);
    }
    if (this.openConfig != null) {
      size += CodedOutputByteBufferNano.w(18, this.openConfig);
    }
    if (this.extra != null) {
      size += CodedOutputByteBufferNano.w(19, this.extra);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.data != null) {
      output.t0(1, this.data);
    }
    if (!this.type.equals("")) {
      output.writeString(2, this.type);
    }
    if (this.comment != null) {
      output.t0(3, this.comment);
    }
    if (this.commentInfo != null) {
      output.t0(4, this.commentInfo);
    }
    if (this.info != null) {
      output.t0(5, this.info);
    }
    if (this.content != null) {
      output.t0(6, this.content);
    }
    if (this.contentRecord != null) {
      output.t0(7, this.contentRecord);
    }
    if (this.record != null) {
      output.t0(8, this.record);
    }
    if (this.app != null) {
      output.t0(9, this.app);
    }
    if (this.appDetail != null) {
      output.t0(10, this.appDetail);
    }
    if (this.appInfo != null) {
      output.t0(11, this.appInfo);
    }
    if (this.topic != null) {
      output.t0(12, this.topic);
    }
    if (this.topicInfo != null) {
      output.t0(13, this.topicInfo);
    }
    if (this.subject != null) {
      output.t0(14, this.subject);
    }
    if (this.hashtag != null) {
      output.t0(15, this.hashtag);
    }
    if (this.tag != null) {
      output.t0(16, this.tag);
    }
    if (this.config != null) {
      output.t0(17, this.config);
    }
    if (this.openConfig != null) {
      output.t0(18, this.openConfig);
    }
    if (this.extra != null) {
      output.t0(19, this.extra);
    }
    super.writeTo(output);
  }

  @Override
  public CmsItem mergeFrom(ProtoInput input) throws IOException {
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
          if (this.data == null) {
            this.data = new CmsItem();
          }
          input.readMessage(this.data);
          break;
        }
        case 18: {
          this.type = input.readString();
          break;
        }
        case 26: {
          if (this.comment == null) {
            this.comment = new CommentInfo2();
          }
          input.readMessage(this.comment);
          break;
        }
        case 34: {
          if (this.commentInfo == null) {
            this.commentInfo = new CommentInfo2();
          }
          input.readMessage(this.commentInfo);
          break;
        }
        case 42: {
          if (this.info == null) {
            this.info = new CommentInfo2();
          }
          input.readMessage(this.info);
          break;
        }
        case 50: {
          if (this.content == null) {
            this.content = new ContentRecord();
          }
          input.readMessage(this.content);
          break;
        }
        case 58: {
          if (this.contentRecord == null) {
            this.contentRecord = new ContentRecord();
          }
          input.readMessage(this.contentRecord);
          break;
        }
        case 66: {
          if (this.record == null) {
            this.record = new ContentRecord();
          }
          input.readMessage(this.record);
          break;
        }
        case 74: {
          if (this.app == null) {
            this.app = new ContentRecord();
          }
          input.readMessage(this.app);
          break;
        }
        case 82: {
          if (this.appDetail == null) {
            this.appDetail = new AppDetail();
          }
          input.readMessage(this.appDetail);
          break;
        }
        case 90: {
          if (this.appInfo == null) {
            this.appInfo = new ContentRecord();
          }
          input.readMessage(this.appInfo);
          break;
        }
        case 98: {
          if (this.topic == null) {
            this.topic = new CmsTopic();
          }
          input.readMessage(this.topic);
          break;
        }
        case 106: {
          if (this.topicInfo == null) {
            this.topicInfo = new CmsTopic();
          }
          input.readMessage(this.topicInfo);
          break;
        }
        case 114: {
          if (this.subject == null) {
            this.subject = new CmsTopic();
          }
          input.readMessage(this.subject);
          break;
        }
        case 122: {
          if (this.hashtag == null) {
            this.hashtag = new HashtagBean();
          }
          input.readMessage(this.hashtag);
          break;
        }
        case 130: {
          if (this.tag == null) {
            this.tag = new TagBean();
          }
          input.readMessage(this.tag);
          break;
        }
        case 138: {
          if (this.config == null) {
            this.config = new OpenConfig();
          }
          input.readMessage(this.config);
          break;
        }
        case 146: {
          if (this.openConfig == null) {
            this.openConfig = new OpenConfig();
          }
          input.readMessage(this.openConfig);
          break;
        }
        case 154: {
          if (this.extra == null) {
            this.extra = new CmsExtra();
          }
          input.readMessage(this.extra);
          break;
        }
      }
    }
  }
}
