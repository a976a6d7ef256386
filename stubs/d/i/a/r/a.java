// Stand-in for Glide's BaseRequestOptions under its shrunk name: marks the options that a builder's
// a(...) (apply) takes; every one is a real BaseRequestOptions.
package d.i.a.r;

public interface a<T> {
}
