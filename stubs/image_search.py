# Stand-in for the image-search host in siteUrl, which can't be reached here: a result page
# listing the image files whose names hold a word of the query, and the files themselves.
# The app reaches it as its HTTP proxy. Usage: python3 image_search.py [PORT [FOLDER]]
import os, re, sys
from http.server import HTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qs, quote, unquote

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8642
FOLDER = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), 'images')


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == '/search/images':
            words = [w.lower() for w in re.split("[ ']", parse_qs(url.query).get('p', [''])[0]) if w]
            names = [n for n in sorted(os.listdir(FOLDER)) if any(w in n.lower() for w in words)]
            items = ''.join('<li><a><img src="http://%s/images/%s"></a></li>' % (self.headers['Host'], quote(n)) for n in names)
            return self.answer('text/html', ('<html><body><ul id="sres">%s</ul></body></html>' % items).encode())
        name = unquote(url.path[len('/images/'):])
        if url.path.startswith('/images/') and name in os.listdir(FOLDER):
            with open(os.path.join(FOLDER, name), 'rb') as f:
                return self.answer('image/png', f.read())
        self.send_error(404)

    def log_message(self, *args):
        pass

    def answer(self, kind, body):
        self.send_response(200)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


HTTPServer(('localhost', PORT), Handler).serve_forever()
