/*
 * Holds four repeated lists of OpenConfig messages under protobuf field numbers 1 to 4 and
 * converts them to and from the wire format. clear() sets every list to OpenConfig.emptyArray(),
 * and parseFrom builds a fresh message and hands the bytes to BundleSerializer.mergeFrom.
 * mergeFrom(ProtoInput) appends parsed entries to whatever the lists already hold.
 * computeSerializedSize and writeTo walk the lists in the same order with the same null checks, so
 * the size one reports and the bytes the other writes stay in step.
 */
package d.g.c.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import d.p.d.a.BundleSerializer;
import d.p.d.a.FieldUtil;
import d.p.d.a.ProtoInput;

import java.io.IOException;

/** Protocol buffer message with field numbers 1 to 4. */
public final class PageConfig2 extends BundleSerializer {
  /**
   * Fields 1 to 4 in declaration order. Any of the four arrays may be null or hold null slots;
   * writeTo and computeSerializedSize pass over both, so such entries produce no output.
   */
  public OpenConfig[] pages;
  public OpenConfig[] homePages;
  public OpenConfig[] homeConfigs;
  public OpenConfig[] rankingConfigs;

  /**
   * Calls clear() so a new message starts with four empty arrays rather than null.
   */
  public PageConfig2() {
    clear();
  }

  /**
   * Builds a new instance and merges the bytes into it. InvalidProtocolBufferNanoException is the
   * only checked exception declared.
   */
  public static PageConfig2 parseFrom(byte[] bytes) throws InvalidProtocolBufferNanoException {
    PageConfig2 message = new PageConfig2();
    BundleSerializer.mergeFrom(message, bytes);
    return message;
  }

  public PageConfig2 clear() {
    this.pages = OpenConfig.emptyArray();
    this.homePages = OpenConfig.emptyArray();
    this.homeConfigs = OpenConfig.emptyArray();
    this.rankingConfigs = OpenConfig.emptyArray();
    // cachedSize is inherited and is reset here along with the four lists.
    this.cachedSize = -1;
    return this;
  }

  @Override
  public int computeSerializedSize() {
    // Starts from the superclass size so its share is counted along with the four lists.
    int size = super.computeSerializedSize();
    if (this.pages != null) {
      for (OpenConfig element : this.pages) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(1, element);
        }
      }
    }
    if (this.homePages != null) {
      for (OpenConfig element : this.homePages) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(2, element);
        }
      }
    }
    if (this.homeConfigs != null) {
      for (OpenConfig element : this.homeConfigs) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(3, element);
        }
      }
    }
    if (this.rankingConfigs != null) {
      for (OpenConfig element : this.rankingConfigs) {
        if (element != null) {
          size += CodedOutputByteBufferNano.w(4, element);
        }
      }
    }
    return size;
  }

  /**
   * Must emit exactly what computeSerializedSize counts: the same fields, the same null skips and
   * the same order. Superclass output comes last.
   */
  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if (this.pages != null) {
      for (OpenConfig element : this.pages) {
        if (element != null) {
          output.t0(1, element);
        }
      }
    }
    if (this.homePages != null) {
      for (OpenConfig element : this.homePages) {
        if (element != null) {
          output.t0(2, element);
        }
      }
    }
    if (this.homeConfigs != null) {
      for (OpenConfig element : this.homeConfigs) {
        if (element != null) {
          output.t0(3, element);
        }
      }
    }
    if (this.rankingConfigs != null) {
      for (OpenConfig element : this.rankingConfigs) {
        if (element != null) {
          output.t0(4, element);
        }
      }
    }
    super.writeTo(output);
  }

  /**
   * Reads tags until a tag of 0 or until FieldUtil.skipField returns false for an unknown tag;
   * either way it returns the message as filled so far. A tag is the field number times 8 plus the
   * wire type, so 10, 18, 26 and 34 are fields 1 to 4 with length-delimited wire type 2.
   */
  @Override
  public PageConfig2 mergeFrom(ProtoInput input) throws IOException {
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
          // The returned count is used as the number of back-to-back entries with this tag,
          // counting the one whose tag was just read.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.pages == null ? 0 : this.pages.length;
          // Grows the list instead of replacing it. Example: with 2 existing pages and a count of
          // 3, newArray has 5 slots; slots 0 and 1 are copied and slots 2 to 4 are filled below.
          OpenConfig[] newArray = new OpenConfig[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.pages, 0, newArray, 0, i);
          }
          // Reads a tag after every entry but the last, which consumes the repeated tag between
          // entries. The tag after the final entry is left for the readTag at the top of the while
          // loop. In the example, slots 2 and 3 are read here and slot 4 is read after the loop.
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new OpenConfig();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new OpenConfig();
          input.readMessage(newArray[i]);
          this.pages = newArray;
          break;
        }
        case 18: {
          // Same append scheme as field 1, applied to homePages.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.homePages == null ? 0 : this.homePages.length;
          OpenConfig[] newArray = new OpenConfig[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.homePages, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new OpenConfig();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new OpenConfig();
          input.readMessage(newArray[i]);
          this.homePages = newArray;
          break;
        }
        case 26: {
          // Same append scheme, applied to homeConfigs.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.homeConfigs == null ? 0 : this.homeConfigs.length;
          OpenConfig[] newArray = new OpenConfig[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.homeConfigs, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new OpenConfig();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new OpenConfig();
          input.readMessage(newArray[i]);
          this.homeConfigs = newArray;
          break;
        }
        case 34: {
          // Same append scheme, applied to rankingConfigs.
          int arrayLength = FieldUtil.repeatedCount(input, tag);
          int i = this.rankingConfigs == null ? 0 : this.rankingConfigs.length;
          OpenConfig[] newArray = new OpenConfig[i + arrayLength];
          if (i != 0) {
            System.arraycopy(this.rankingConfigs, 0, newArray, 0, i);
          }
          for (; i < newArray.length - 1; i++) {
            newArray[i] = new OpenConfig();
            input.readMessage(newArray[i]);
            input.readTag();
          }
          newArray[i] = new OpenConfig();
          input.readMessage(newArray[i]);
          this.rankingConfigs = newArray;
          break;
        }
      }
    }
  }
}
