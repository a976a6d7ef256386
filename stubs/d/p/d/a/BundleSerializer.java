// Stand-in for protobuf-nano under its shrunk name d.p.d.a: the message base the app's messages
// extend, with serialize() as the app calls toByteArray.
package d.p.d.a;

import com.google.protobuf.nano.MessageNano;

public abstract class BundleSerializer extends MessageNano {
  public static byte[] serialize(MessageNano msg) {
    return MessageNano.toByteArray(msg);
  }
}
