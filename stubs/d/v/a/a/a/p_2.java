// Stand-in for android-youtube-player under its shrunk name: YouTubePlayer (the real-named stand-in extends
// this); h = loadVideo.
package d.v.a.a.a;

public interface p_2 {
    void h(String videoId, float startSeconds);
}
