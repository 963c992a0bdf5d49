package kipp.com.generals.recyclers;

/**
 * One row of MyRecyclerViewAdapter: a display name, the row's position in the DB and a time.
 */
public class TheModel {

    private String displayName, positionForDb, time;

    public TheModel(String displayName, String positionForDb, String time) {
        this.displayName = displayName;
        this.positionForDb = positionForDb;
        this.time = time;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPositionForDb() {
        return positionForDb;
    }

    public String getTime() {
        return time;
    }
}
