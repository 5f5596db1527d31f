#!/usr/bin/env python3
"""Stand-in for the app's backend, for trying the app here; the real one is not part of this project.

Started as: python3 stubs/backend/backend.py PORT. It answers api.php from apps.json beside it (one
entry per app id) and serves the PNG files beside it for any other address (tile icons, pictures).
The app reaches it through the JVM's HTTP proxy settings, so a request's path is the whole address.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "apps.json")


def answer(query):
    q = {k: v[0] for k, v in parse_qs(query).items()}
    with open(DATA) as f:
        app = json.load(f).get(q.get("appid"))
    if app is None:
        return {"status": "error", "remark": "Unknown app: %s" % q.get("appid")}
    api = q.get("api")
    if api == "update":
        try:
            since = int(q.get("time", "0"))
        except ValueError:  # "null": the app never synced
            since = 0
        changed = int(os.path.getmtime(DATA) * 1000)
        return {"status": "ok", "result": {"update": "true" if changed > since else "false"}}
    if api == "get_updates":
        return {"status": "ok", "result": {k: app[k] for k in ("menu", "dashboard", "entities")}}
    if api == "get_settings":
        return {"status": "ok", "result": app["settings"]}
    return {"status": "error", "remark": "Unknown api: %s" % api}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.endswith("/api.php"):
            body, kind = json.dumps(answer(url.query)).encode(), "application/json"
        else:
            path = os.path.join(HERE, os.path.basename(url.path))
            if not path.endswith(".png") or not os.path.isfile(path):
                self.send_error(404)
                return
            with open(path, "rb") as f:
                body, kind = f.read(), "image/png"
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
