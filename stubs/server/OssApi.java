package stubs.server;

/*
 * Stand-in for the Aliyun OSS bucket the app uploads pictures and videos to (UploadOSSService's
 * PutObject): PUT stores the bytes under the object name and answers 200 with the exact "ETag"
 * header the OSS SDK reads; GET serves a stored object. With the Host an IP address or localhost
 * the path is "/<bucket>/<object>" (the SDK, given an IP endpoint and setIpWithHeader, sends
 * "//<object>"); with a virtual host ("<bucket>.<endpoint host>") the path is "/<object>".
 */
final class OssApi {
    private final Store store;

    OssApi(Store store) {
        this.store = store;
    }

    Object handle(StubServer.Request req) {
        String name = objectName(req);
        if ("PUT".equals(req.method)) {
            String etag = "\"" + Crypto.md5(req.body).toUpperCase() + "\"";
            store.objects.put(name, new Store.StoredObject(req.body, req.header("Content-Type"), etag));
            return new StubServer.Reply(200, new byte[0]).header("ETag", etag);
        }
        Store.StoredObject object = store.objects.get(name);
        if (object == null) {
            return new StubServer.Reply(404, new byte[0]);
        }
        StubServer.Reply reply = new StubServer.Reply(200, object.data).header("ETag", object.etag);
        if (object.contentType != null) {
            reply.header("Content-Type", object.contentType);
        }
        return reply;
    }

    private static String objectName(StubServer.Request req) {
        String name = req.path.substring(1);
        String host = req.header("Host");
        host = host == null ? "" : host.replaceAll(":\\d+$", "");
        boolean pathStyle = host.isEmpty() || host.equals("localhost") || host.startsWith("[")
                || host.matches("\\d+\\.\\d+\\.\\d+\\.\\d+");
        if (pathStyle && name.contains("/")) {
            name = name.substring(name.indexOf('/') + 1);
        }
        return name;
    }
}
