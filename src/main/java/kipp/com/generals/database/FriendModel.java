/*
 * Carries one friend's fields as strings to DatabaseHelperClass.storeFriends, which reads them
 * through the getters; the no-argument constructor leaves every field null.
 */
package kipp.com.generals.database;

public class FriendModel {


    String name, userId, phoneNumber, username, lastSeen, blockState;

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public String getBlockState() {
        return blockState;
    }

    public FriendModel() {
    }

    /**
     * Argument order differs from field order: blockState comes first, then lastSeen, name,
     * userId, phoneNumber and username, so swapped arguments land in the wrong columns.
     */
    public FriendModel(String blockState, String lastSeen, String name, String userId, String phoneNumber, String username) {
        this.name = name;
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        this.username = username;
        this.lastSeen = lastSeen;
        this.blockState = blockState;
    }

}
