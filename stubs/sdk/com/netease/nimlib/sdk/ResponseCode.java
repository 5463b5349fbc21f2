/* Stand-in for the NetEase IM SDK's ResponseCode: the codes the in-memory IM answers with. */
package com.netease.nimlib.sdk;

public class ResponseCode {

    public static final int RES_SUCCESS = 200;
    /** Login refused: empty account or token. */
    public static final int RES_EUIDPASS = 302;
    /** Not signed in, or no right to do this in the team. */
    public static final int RES_FORBIDDEN = 403;
    /** No such team, or the account is not in it. */
    public static final int RES_ENONEXIST = 404;
    public static final int RES_EXCEPTION = 1000;
}
