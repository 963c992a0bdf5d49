/*
 * count always returns 100; the private me calls them and discards its string.
 */
package kipp.com.games;

public class Rude {

    private void me(){
        them();
    }
    public int count(){
        return  100;
    }

    private String them(){
        return "them";
    }
}
