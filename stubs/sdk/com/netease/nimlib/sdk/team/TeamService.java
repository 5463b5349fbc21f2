/* Stand-in for the NetEase IM SDK's TeamService: teams kept in memory in the app's process
 * (ImStore; the app's server creates them there with ImStore.createTeam). Owner and manager rights
 * are checked as NetEase's server does. */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImStore;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.List;

public class TeamService {

    public AbortableFuture<List<Team>> queryTeamList() {
        return ImStore.get().queryTeamList();
    }

    public AbortableFuture<Team> queryTeam(String teamId) {
        return ImStore.get().queryTeam(teamId);
    }

    public Team queryTeamBlock(String teamId) {
        return ImStore.get().queryTeamBlock(teamId);
    }

    public AbortableFuture<TeamMember> queryTeamMember(String teamId, String account) {
        return ImStore.get().queryTeamMember(teamId, account);
    }

    public AbortableFuture<List<TeamMember>> queryMemberList(String teamId) {
        return ImStore.get().queryMemberList(teamId);
    }

    public AbortableFuture<Void> addMembers(String teamId, List<String> accounts) {
        return ImStore.get().addMembers(teamId, accounts);
    }

    public AbortableFuture<List<TeamMember>> addManagers(String teamId, List<String> accounts) {
        return ImStore.get().addManagers(teamId, accounts);
    }

    public AbortableFuture<List<TeamMember>> removeManagers(String teamId, List<String> accounts) {
        return ImStore.get().removeManagers(teamId, accounts);
    }

    public AbortableFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit) {
        return ImStore.get().transferTeam(teamId, account, quit);
    }

    /**
     * This stub's TeamFieldEnum offers only Name, Announcement and Extension, while the SDK's
     * TeamFieldEnum also lists fields such as ICON and Introduce.
     */
    public AbortableFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        return ImStore.get().updateTeam(teamId, field, value);
    }

    public AbortableFuture<Void> updateMyTeamNick(String teamId, String nick) {
        return ImStore.get().updateMyTeamNick(teamId, nick);
    }

    public AbortableFuture<Void> muteTeamMember(String teamId, String account, boolean mute) {
        return ImStore.get().muteTeamMember(teamId, account, mute);
    }

    public AbortableFuture<Void> muteTeam(String teamId, boolean mute) {
        return ImStore.get().muteTeam(teamId, mute);
    }

    public AbortableFuture<Void> quitTeam(String teamId) {
        return ImStore.get().quitTeam(teamId);
    }
}
