/*
 * Stub server (stand-in for the app's backend): FILE_UPLOAD (/fileuploader/uploader.do, multipart
 * part "file"). The file is kept in memory and answered as [{url,key}]; url + "/" + key fetches it
 * back with GET from this server (/files/upload/...).
 */
package stubserver;

final class UploadEndpoints {
	private UploadEndpoints() {
	}

	static void register() {
		Routes.open("/fileuploader/uploader.do", q -> {
			Req.Upload f = q.files.get("file");
			if (f == null && !q.files.isEmpty()) {
				f = q.files.values().iterator().next();
			}
			if (f == null || f.data.length == 0) {
				throw Req.fail(10001, "没有上传文件");
			}
			String name = f.fileName.replaceAll(".*[/\\\\]", "");
			int dot = name.lastIndexOf('.');
			String key = "files/upload/" + q.st.newId() + (dot >= 0 ? name.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "");
			q.st.files.put(key, f.data);
			return J.a(J.o("url", q.base, "key", key));
		});
	}
}
