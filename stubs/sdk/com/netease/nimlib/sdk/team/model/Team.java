/* Stand-in for the NetEase IM SDK's Team: a team kept by the in-memory IM (ImStore). */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.ImStore;

public class Team {

    private final String id;
    private String name;
    private String icon;
    private String announcement;
    private String extension;
    private int memberCount;

    public Team(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Unlike the SDK, where Team is an interface with no setters, this stub's Team can be built
     * and changed directly.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    /** True when the signed-in account silenced this team's messages (TeamService.muteTeam). */
    public boolean mute() {
        return ImStore.get().isTeamMuted(id);
    }
}
