package util.time.relative;

public class PrettyTimeFormatter {
}
