// Stand-in for protobuf-nano under its shrunk name d.p.d.a: the lock guarding lazy emptyArray()s.
package d.p.d.a;

public final class EmptyLocks {
  public static final Object LOCK = new Object();

  private EmptyLocks() {
  }
}
