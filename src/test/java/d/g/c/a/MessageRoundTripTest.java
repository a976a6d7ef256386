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
    item.comment = new CommentInfo2();
    item.comment.id = 300;
    item.comment.content = "héllo";
    item.comment.tags = new String[] {"a", "b"};
    item.comment.parentIds = new long[] {1, -2};
    item.comment.rating = 4.5f;
    CommentInfo2 reply = new CommentInfo2();
    reply.content = "re";
    item.comment.replies = new CommentInfo2[] {reply, new CommentInfo2()};
    item.openConfig = new OpenConfig();
    item.openConfig.params = Collections.singletonMap("k", "v");

    CmsItem back = CmsItem.parseFrom(MessageNano.toByteArray(item));

    assertEquals(300, back.comment.id);
    assertEquals("héllo", back.comment.content);
    assertArrayEquals(new String[] {"a", "b"}, back.comment.tags);
    assertArrayEquals(new long[] {1, -2}, back.comment.parentIds);
    assertEquals(4.5f, back.comment.rating, 0f);
    assertEquals(2, back.comment.replies.length);
    assertEquals("re", back.comment.replies[0].content);
    assertEquals("v", back.openConfig.params.get("k"));
  }

  @Test
  public void encodesTheProtobufWireFormat() {
    PageInfo page = new PageInfo();
    page.nextUrl = "a";
    page.total = 150;
    // field 1 string "a", then field 2 varint 150
    assertArrayEquals(new byte[] {0x0a, 0x01, 'a', 0x10, (byte) 0x96, 0x01}, MessageNano.toByteArray(page));
  }
}
