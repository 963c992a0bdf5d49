/*
 * Holds one row's data as five strings: the sender type, an image label, the message text, a
 * display time and a position tag. EachChat sets the type to "me" or "other" to choose the bubble
 * side. UsersHomeAdapter shows the message text as a name and the position tag as plain text.
 */
package kipp.com.generals.adapters;

public class HomeRoomModel {

    private String imgLink,messagePost,timeDisplay,forPositionFromDb,userType;

    public HomeRoomModel() {
    }

    /**
     * Takes userType first, unlike the field order. The no-argument constructor leaves all five
     * fields null.
     */
    public HomeRoomModel(String userType,
                         String imgLink,
                         String messagePost,
                         String timeDisplay,
                         String forPositionFromDb) {

        this.imgLink = imgLink;
        this.messagePost = messagePost;
        this.timeDisplay = timeDisplay;
        this.forPositionFromDb = forPositionFromDb;
        this.userType = userType;

    }

    /**
     * userType has no setter, so only the five-argument constructor sets it.
     */
    public String getUserType() {
        return userType;
    }
    public String getImgLink() {
        return imgLink;
    }
    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public String getMessagePost() {
        return messagePost;
    }
    public void setMessagePost(String messagePost) {
        this.messagePost = messagePost;
    }

    public String getTimeDisplay() {
        return timeDisplay;
    }
    public void setTimeDisplay(String timeDisplay) {
        this.timeDisplay = timeDisplay;
    }

    public String getForPositionFromDb() {
        return forPositionFromDb;
    }
    public void setForPositionFromDb(String forPositionFromDb) {
        this.forPositionFromDb = forPositionFromDb;
    }

}
