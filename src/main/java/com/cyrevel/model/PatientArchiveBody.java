/*
 * Bundles a list of member archives, a family picture and a guest flag into one body object, and
 * does nothing beyond storing them.
 */
package com.cyrevel.model;

import java.util.List;

public class PatientArchiveBody {

    private List<PatientMemberArchive> memberArchives;//档案列表

    private PatientArchivePic pic;//家庭照片

    private int isGuest;//是否是游客

    public PatientArchiveBody(){

    }

    /**
     * Stores the given list and picture references as they are, with no copying or null checks, so
     * later edits by the caller show through.
     */
    public PatientArchiveBody(int isGuest ,PatientArchivePic pic,List<PatientMemberArchive> memberArchives){
        this.isGuest = isGuest;
        this.pic = pic;
        this.memberArchives = memberArchives;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public PatientArchivePic getPic() {
        return pic;
    }

    public void setPic(PatientArchivePic pic) {
        this.pic = pic;
    }

    public List<PatientMemberArchive> getMemberArchives() {
        return memberArchives;
    }

    public void setMemberArchives(List<PatientMemberArchive> memberArchives) {
        this.memberArchives = memberArchives;
    }
}
