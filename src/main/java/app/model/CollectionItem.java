package app.model;

public class CollectionItem {
}
