/* Stand-in for the NetEase IM SDK's TeamFieldEnum: the team fields TeamService.updateTeam sets. */
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    Name,
    Announcement,
    Extension
}
