/*
 * Holds one user's data in seven strings. They are set only through the seven-argument constructor
 * and read through getters, since no setters exist. The no-argument constructor leaves every field
 * null. The constructor parameters come in a different order from the fields, starting with
 * country and last seen, so callers must follow the parameter order. getCountry returns the
 * userCountry field.
 */
package kipp.com.generals.adapters;

public class UsersModel {

    private String userId,displayName,idOnDb,userCountry,lastSeen,missedCall,userBlocked;


    public String getUserId() {
        return userId;
    }


    public String getDisplayName(){
        return displayName;
    }


    public String getIdOnDb(){
        return idOnDb;
    }

    public String getCountry(){
        return userCountry;
    }



    public String getMissedCall(){
        return missedCall;
    }

    public String getLastSeen(){
        return lastSeen;
    }
    public String getUserBlocked(){

        return userBlocked;
    }


    public UsersModel() {
    }

    public UsersModel(  String userCountry,
                        String lastSeen,
                        String userId,
                        String displayName,
                        String idOnDb,
                        String missedCall,
                        String userBlocked) {
        this.userId = userId;
        this.displayName = displayName;
        this.idOnDb = idOnDb;
        this.userCountry = userCountry;
        this.lastSeen = lastSeen;
        this.missedCall = missedCall;
        this.userBlocked = userBlocked;
    }


}
