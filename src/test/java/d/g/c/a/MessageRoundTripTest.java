/*
 * Checks the nano protobuf message classes in this package. One test encodes with
 * MessageNano.toByteArray and parses back through parseFrom; the other pins the exact bytes
 * produced for a two-field message.
 */
package d.g.c.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.MessageNano;

import java.util.Collections;

import org.junit.Test;

public class MessageRoundTripTest {
  @Test
  public void nestedMessageSurvivesRoundTrip() throws Exception {
    CmsItem item = new CmsItem();
    item.commentInfo = new CommentInfo2();
    item.commentInfo.id = 300;
    item.commentInfo.content = "héllo";
    item.commentInfo.tags = new String[] {"a", "b"};
    // The negative -2 and the non-ASCII content check that signed values and UTF-8 strings survive
    // encoding.
    item.commentInfo.parentIds = new long[] {1, -2};
    item.commentInfo.rating = 4.5f;
    CommentInfo2 reply = new CommentInfo2();
    reply.content = "re";
    // The second reply is an empty message; it must still come back as an element, giving length
    // 2.
    item.commentInfo.replies = new CommentInfo2[] {reply, new CommentInfo2()};
    item.config = new OpenConfig();
    item.config.params = Collections.singletonMap("k", "v");

    CmsItem back = CmsItem.parseFrom(MessageNano.toByteArray(item));

    assertEquals(300, back.commentInfo.id);
    assertEquals("héllo", back.commentInfo.content);
    assertArrayEquals(new String[] {"a", "b"}, back.commentInfo.tags);
    assertArrayEquals(new long[] {1, -2}, back.commentInfo.parentIds);
    assertEquals(4.5f, back.commentInfo.rating, 0f);
    assertEquals(2, back.commentInfo.replies.length);
    assertEquals("re", back.commentInfo.replies[0].content);
    assertEquals("v", back.config.params.get("k"));
  }

  @Test
  public void encodesTheProtobufWireFormat() {
    PageInfo page = new PageInfo();
    page.nextUrl = "a";
    // 150 is above 127, so its varint needs two bytes, which the expected array must hold.
    page.total = 150;
    // field 1 string "a", then field 2 varint 150
    assertArrayEquals(new byte[] {0x0a, 0x01, 'a', 0x10, (byte) 0x96, 0x01}, MessageNano.toByteArray(page));
  }
}
