/*
 * Plain data for a chat list row; every field is public and set directly by callers.
 */
package evravik.projeku.sientabisnis.Adapter;

public class ChatListModel {
    public String ID;
    public long roomId;
    public String nama;
    public String email;
    public String chat;
    public String time;
    public String imageView;
    public int unread;
}
