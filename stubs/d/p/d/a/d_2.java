// Stand-in for protobuf-nano under its shrunk name d.p.d.a: i() is MessageNano.toByteArray.
package d.p.d.a;

import com.google.protobuf.nano.MessageNano;

public final class d_2 {
  private d_2() {
  }

  public static byte[] i(MessageNano msg) {
    return MessageNano.toByteArray(msg);
  }
}
