package app.core.main.db.type;

public class HashtagType {
}
