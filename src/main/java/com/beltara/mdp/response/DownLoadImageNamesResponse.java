/*
 * Holds a list of image names alongside the code and message inherited from BaseResponse. The list
 * has no SerializedName, so Gson maps it by its field name imageNames. The setter stores the
 * caller's list reference itself.
 */
package com.beltara.mdp.response;

import java.util.ArrayList;

public class DownLoadImageNamesResponse extends BaseResponse {
    private ArrayList<String> imageNames;

    public void setImageNames(ArrayList<String> imageNames) {
        this.imageNames = imageNames;
    }

    public ArrayList<String> getImageNames() {
        return imageNames;
    }

    @Override
    public String toString() {
        return "DownLoadImageNamesResponse(imageNames=" + this.getImageNames() + ")";
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DownLoadImageNamesResponse)) {
            return false;
        }
        DownLoadImageNamesResponse other = (DownLoadImageNamesResponse) o;
        // The lists compare with ArrayList.equals, element by element in order. Two null lists
        // count as equal, and a null list never equals a non-null one.
        if (other.canEqual(this)) {
            ArrayList thisImageNames = this.getImageNames();
            ArrayList otherImageNames = other.getImageNames();
            if (thisImageNames == null) {
                if (otherImageNames == null) {
                    return true;
                }
            } else if (thisImageNames.equals(otherImageNames)) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    protected boolean canEqual(Object other) {
        return other instanceof DownLoadImageNamesResponse;
    }

    public int hashCode() {
        ArrayList imageNames = this.getImageNames();
        // An empty list hashes to 1 and so gives 1 + 59 = 60. A null list gives 43 + 59 = 102.
        return (imageNames == null ? 43 : imageNames.hashCode()) + 59;
    }
}
