/*
 * Holds a friend-list response: count, error code, message and a nested FriendsInfo wrapping a
 * list of Friend. Only err has accessors.
 */
package buddylist;

import java.util.List;

public class FriendBean {

    private int count;
    private int err;
    private String msg;
    public FriendsInfo friends;

    public FriendBean(int count, int err, FriendsInfo friends, String msg) {
        this.count = count;
        this.err = err;
        this.friends = friends;
        this.msg = msg;
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public static class FriendsInfo{

        public List<Friend> friends;
    }

}
