/*
 * A value holder for one image folder: its item count, display name, cover image path and id. All
 * four are set only through the constructor, since there are no setters.
 */
package app.picker;

public class FolderItem {

    private int count;
    private String id;
    private String coverPath;
    private String name;

    /**
     * The arguments come in the order count, name, cover path, id, which differs from the field
     * order.
     */
    public FolderItem(int count, String name, String coverPath, String id) {
        this.count = count;
        this.name = name;
        this.coverPath = coverPath;
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getName() {
        return name;
    }
}
