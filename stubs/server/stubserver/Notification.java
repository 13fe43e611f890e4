// Part of the stand-in for the app's API server: one notification to a user (NotificationItem's fields).
package stubserver;

public final class Notification {
    public final int id;
    public final int userId;
    /** The message category the list filters by (type_group). */
    public String typeGroup;
    public String type;
    public String message;
    public int articleId;
    public int fragmentId;
    public int fromUserId;
    public String articleTitle = "";
    public boolean read;
    public final long createTime;

    Notification(int id, int userId, String typeGroup, String type, String message, long createTime) {
        this.id = id;
        this.userId = userId;
        this.typeGroup = typeGroup;
        this.type = type;
        this.message = message;
        this.createTime = createTime;
    }
}
