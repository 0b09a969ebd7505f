# Replacement of the app's backend, for running and testing the app on this machine (state in memory).
"""Start: python3 stubs/server/server.py [port]  (default 8080, binds 127.0.0.1).

Every app request is GET or POST to /index.php?s=/App/App/<name>; the drivers' operations are
POST s=/App/Driver/take (id, username, carnum, phone), giveback (id), finish (id, price).
Replies are JSON {"code": "...", "msg": "...", "data": ...}, but for paymoney's order string. Settings come from settings.json.
"""
import email.parser
import email.policy
import hashlib
import itertools
import json
import mimetypes
import os
import random
import re
import struct
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'settings.json'), encoding='utf-8') as fh:
    SET = json.load(fh)

ACC = {}      # account -> {pwd, nick, photo (path or ""), msgs [{id, content, propellingtime, read}]}
CODES = {}    # account -> last verification code
FEEDBACK = []
RIDES = {}    # id (int) -> ride order
RENTS = []
FILES = {}    # path -> (content type, bytes), served by GET
SEQ = itertools.count(1)   # order ids
MSEQ = itertools.count(1)  # message and photo ids
LOCK = threading.Lock()

def md5(s):
    return hashlib.md5(s.encode('utf-8')).hexdigest()

def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')

def png(rgb, w=320, h=160):
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    raw = (b'\x00' + bytes(rgb) * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


COLOURS = [(230, 80, 60), (60, 140, 230), (80, 180, 90), (240, 180, 40)]
for i, path in enumerate([b['pic'] for b in SET['banner']] + [c['carphoto'] for c in SET['cars']]):
    if path.startswith('/'):
        FILES[path] = ('image/png', png(COLOURS[i % len(COLOURS)]))

def absurl(h, path):
    """A server path as an absolute URL for the host the request was sent to."""
    return 'http://' + h.headers.get('Host', '127.0.0.1') + path if path.startswith('/') else path

def R(code, msg, data=None):
    return code, msg, [] if data is None else data

def auth(p):
    """The account's record when account and token match, else None."""
    a = ACC.get(p.get('account', ''))
    if a and p.get('token', '').lower() == md5('SALT_PREFIX' + p['account'] + 'SALT_MIDDLE' + a['pwd'] + 'SALT_SUFFIX'):
        return a
    return None

def note(account, content):
    ACC[account]['msgs'].append({'id': str(next(MSEQ)), 'content': content, 'propellingtime': now(), 'read': False})

def is_phone(s):
    return re.fullmatch(r'1\d{10}', s or '') is not None

def num(s):
    try:
        return float(s)
    except (TypeError, ValueError):
        return None

def new_code(account):
    CODES[account] = '%06d' % random.randrange(1000000)
    return CODES[account]

def code_ok(p):
    """Whether p carries the code last sent for its account; a code serves once."""
    return p.get('code') is not None and p.get('code') == CODES.pop(p.get('account', ''), None)

# ---- accounts ----
def regiyzm(p, f, h):
    a = p.get('account', '')
    if not is_phone(a):
        return R('201', '请输入11位手机号码')
    if a in ACC:
        return R('203', '账号已存在')
    return R('200', '发送成功', new_code(a))

def register(p, f, h):
    a, pwd = p.get('account', ''), p.get('password', '')
    if not is_phone(a):
        return R('202', '参数错误')
    if not pwd:
        return R('203', '密码不得为空')
    if a in ACC:
        return R('204', '账号已存在')
    if not code_ok(p):
        return R('201', '注册失败')
    ACC[a] = {'pwd': pwd, 'nick': '', 'photo': '', 'msgs': []}
    note(a, '注册成功，欢迎使用！')
    return R('200', '注册成功', '')

def login(p, f, h):
    a = ACC.get(p.get('account', ''))
    if not a:
        return R('202', '账号不存在')
    if p.get('password', '').lower() != a['pwd'].lower() or not auth(p):
        return R('203', '密码错误')
    return R('200', '登陆成功', '')

def retrpasswordyzm(p, f, h):
    a = p.get('account', '')
    if not is_phone(a):
        return R('203', '手机号不正确')
    if a not in ACC:
        return R('202', '手机号不存在')
    return R('200', '已发送', new_code(a))

def retrpassword(p, f, h):
    a = ACC.get(p.get('account', ''))
    if not a or not p.get('password') or not code_ok(p):
        return R('201', '找回密码失败')
    a['pwd'] = p['password']
    return R('200', '找回密码成功', '')

def xiugaimima(p, f, h):
    a = auth(p)
    if not a or not p.get('newpwd'):
        return R('202', '修改密码失败')
    if p.get('password', '').lower() != a['pwd'].lower():
        return R('203', '原密码错误')
    a['pwd'] = p['newpwd']
    return R('200', '修改成功', '')

def getpersoninfo(p, f, h):
    a = auth(p)
    if not a:
        return R('202', '请求失败', {})
    return R('200', '成功', {'photo': absurl(h, a['photo']) if a['photo'] else '', 'nickname': a['nick']})

def savenickname(p, f, h):
    a = auth(p)
    if not a:
        return R('204', '修改失败')
    if 'photo' in f:
        name, ctype, data = f['photo']
        if not data:
            return R('203', '图片上传失败')
        ext = os.path.splitext(name or '')[1] or '.jpg'
        a['photo'] = '/photo/%s/%d%s' % (p['account'], next(MSEQ), ext)
        FILES[a['photo']] = (mimetypes.guess_type(a['photo'])[0] or ctype, data)
    elif p.get('nickname', '').strip():
        a['nick'] = p['nickname'].strip()
    else:
        return R('204', '修改失败')
    return R('200', '修改成功', '')

# ---- messages, settings ----
def msg_view(m):
    return {'id': m['id'], 'content': m['content'], 'propellingtime': m['propellingtime']}

def personmsg(p, f, h):
    a = auth(p)
    if not a:
        return R('202', '请求失败')
    unread = [m for m in a['msgs'] if not m['read']]
    # data is null when nothing is unread, so the app shows no dialog
    return ('200', '成功', [msg_view(unread[-1])] if unread else None)

def personmsgok(p, f, h):
    a = auth(p)
    m = [m for m in a['msgs'] if m['id'] == p.get('id')] if a else []
    if not m:
        return R('202', '失败')
    m[0]['read'] = True
    return R('200', '成功')

def mymsginfo(p, f, h):
    a = auth(p)
    if not a:
        return R('202', '请求失败')
    return R('200', '成功', [msg_view(m) for m in reversed(a['msgs'])])

def mymsgclear(p, f, h):
    a = auth(p)
    if not a:
        return R('203', '消息清除失败')
    a['msgs'].clear()
    return R('200', '清除成功')

def diaphone(p, f, h):
    return R('200', '成功', [{'call': SET['phone']}])

def ad(p, f, h):
    return R('200', '成功', [dict(b, url=absurl(h, b['url'])) for b in SET['banner']])

def feedback(p, f, h):
    if not h.multipart:
        return R('204', '非法请求')
    if not p.get('content', '').strip():
        return R('201', '反馈失败')
    if not f.get('pic') or not f['pic'][2]:
        return R('203', '图片上传失败')
    FEEDBACK.append({'content': p['content'], 'phone': p.get('phone', ''), 'email': p.get('email', ''),
                     'pic': f['pic'], 'time': now()})
    return R('200', '反馈成功')

def appupdate(p, f, h):
    v = SET['version']
    if p.get('app_id', '') != str(v['app_id']):
        return R('402', 'app_id不存在')
    if not p.get('version_id', '').isdigit():
        return R('400', '版本信息获取失败')
    return R('200', '成功', [{'upgrade_point': v['upgrade_point'], 'apk_url': v['apk_url'],
                            'is_upload': '0' if int(p['version_id']) >= int(v['version_id']) else '1'}])

# ---- ride orders ----
def new_ride(account, **kw):
    i = next(SEQ)
    o = dict(id=str(i), nmber=time.strftime('%Y%m%d%H%M%S') + '%05d' % i, account=account, status='1', zu='pt',
             overtime='', username='', carnum='', phone='', placetime=now(), back=False, **kw)
    RIDES[i] = o
    note(account, '您的订单%s已下单' % o['nmber'])
    return R('200', '下单成功', [{'id': o['id']}])

def regularroutes(p, f, h):
    return R('200', '成功', SET['routes'])

def regularcallcar(p, f, h):
    a = auth(p)
    r = [r for r in SET['routes'] if r['id'] == p.get('deid')]
    n, price = p.get('numpeo', ''), num(p.get('price'))
    if not a or not r or not n.isdigit() or int(n) < 1 or price is None or not p.get('addresses') or not p.get('gotime'):
        return R('202', '下单失败')
    r = r[0]
    want = {'3': num(r['chartered']), '2': num(r['price']) * int(n)}.get(p.get('rid'))
    if want is None or abs(want - price) > 0.005:
        return R('202', '下单失败')
    return new_ride(p['account'], rid=p['rid'], city=r['city'], destination=r['destination'],
                    addresses=p['addresses'], down=r['destination'], gotime=p['gotime'], numpeo=n, price=p['price'])

def nomalcallcar(p, f, h):
    keys = ('city', 'addresses', 'destination', 'down', 'gotime', 'numpeo')
    if not auth(p) or not all(p.get(k, '').strip() for k in keys):
        return R('202', '下单失败')
    return new_ride(p['account'], rid='1', price='', **{k: p[k].strip() for k in keys})

def own_ride(p):
    o = RIDES.get(int(p['id'])) if p.get('id', '').isdigit() else None
    return o if o and o['account'] == p.get('account') else None

def norwait(p, f, h):
    if not auth(p):
        return R('201', 'token错误')
    o = own_ride(p)
    st = o['status'] if o else ''
    if st == '1':
        return R('204', '司机取消订单') if o['back'] else R('202', '未抢单')
    if st == '3':
        if p.get('status') == '4':
            return R('207', '司机正为您服务')
        keys = ('username', 'carnum', 'phone', 'rid', 'placetime', 'numpeo', 'addresses', 'down', 'city', 'destination')
        return R('200', '已抢单', [{k: o[k] for k in keys}])
    if st in ('4', '5'):
        return R('203', '订单完成', [{'nmber': o['nmber'], 'price': o['price']}])
    return R('206', '订单不存在')

def norwaitcancel(p, f, h):
    o = own_ride(p) if auth(p) else None
    if not o:
        return R('202', '订单不存在')
    if o['status'] != '1':
        return R('203', '订单取消失败')
    o['status'] = '9'
    note(o['account'], '您的订单%s已取消' % o['nmber'])
    return R('200', '取消成功')


PT_KEYS = ('id', 'nmber', 'zu', 'status', 'rid', 'gotime', 'city', 'destination', 'addresses', 'down', 'price',
           'overtime', 'username')

def orderwhole(p, f, h):
    if not auth(p):
        return R('202', '请求失败')
    pt = [{k: o[k] for k in PT_KEYS} for o in reversed(RIDES.values()) if o['account'] == p['account']]
    zc = [{k: o[k] for k in ('id', 'alsotime', 'cardelvery', 'number', 'placeprice', 'receivetime', 'zu')}
          for o in reversed(RENTS) if o['account'] == p['account']]
    return R('200', '成功', {'pt': pt, 'zc': zc})

def ordering(p, f, h):
    """status 3: under way (placed, taken, to be paid); status 4: done (paid rides and rentals)."""
    want = {'3': ('1', '3', '5'), '4': ('4',)}.get(p.get('status'))
    if not auth(p) or not want:
        return R('202', '请求失败')
    keys = ('id', 'nmber', 'city', 'destination', 'gotime', 'price', 'zu')
    out = [{k: o[k] for k in keys} for o in reversed(RIDES.values()) if o['account'] == p['account'] and o['status'] in want]
    if p['status'] == '4':
        out += [{'id': o['id'], 'nmber': o['number'], 'city': o['cardelvery'], 'destination': o['alsotime'],
                 'gotime': o['receivetime'], 'price': o['placeprice'], 'zu': 'zu'}
                for o in reversed(RENTS) if o['account'] == p['account']]
    return R('200', '成功', out)

# ---- rental ----
def rentcar(p, f, h):
    if not auth(p):
        return R('202', '请求失败')
    return R('200', '成功', [dict(c, carphoto=absurl(h, c['carphoto'])) for c in SET['cars']])

def rentcardetails(p, f, h):
    c = [c for c in SET['cars'] if c['rid'] == p.get('rid')]
    days, price, types = p.get('cartime', ''), num(p.get('placeprice')), p.get('types')
    keys = ('cardelivery', 'alsotime', 'receivetime')
    if not auth(p) or not c or not days.isdigit() or int(days) < 1 or price is None or types not in ('是', '否') \
            or not all(p.get(k) for k in keys):
        return R('202', '租车失败')
    want = int(days) * (num(c[0]['cprice']) + (num(c[0]['dprice']) if types == '是' else 0))
    if abs(want - price) > 0.005:
        return R('202', '租车失败')
    i = next(SEQ)
    RENTS.append({'id': str(i), 'number': time.strftime('%Y%m%d%H%M%S') + '%05d' % i, 'account': p['account'],
                  'rid': p['rid'], 'cardelvery': p['cardelivery'], 'alsotime': p['alsotime'],
                  'receivetime': p['receivetime'], 'cartime': days, 'types': types, 'placeprice': p['placeprice'],
                  'zu': 'zu', 'placetime': now()})
    note(p['account'], '您的租车订单%s已下单' % RENTS[-1]['number'])
    return R('200', '租车成功')

# ---- payments ----
def by_nmber(p):
    o = [o for o in RIDES.values() if o['nmber'] == p.get('nmber')]
    return o[0] if o else None

def paymoney(p, f, h):
    """The Alipay order string itself, not wrapped in JSON (empty for an unknown order)."""
    o = by_nmber(p)
    if not o:
        return ''
    s = 'out_trade_no=%s&subject=takebus&total_amount=%s' % (o['nmber'], o['price'])
    return s + '&sign_type=MD5&sign=' + md5(s)

def payweixin(p, f, h):
    o = by_nmber(p)
    if not o:
        return R('300', '没有查到订单数据')
    d = {'noncestr': '%032x' % random.getrandbits(128), 'partnerid': '1000000001',
         'prepayid': 'wx' + md5(o['nmber'] + now()), 'timestamp': str(int(time.time()))}
    d['sign'] = md5('&'.join('%s=%s' % kv for kv in sorted(d.items()))).upper()
    return R('200', '成功', [d])

def payxianxia(p, f, h):
    o = by_nmber(p)
    if not o or o['status'] not in ('4', '5'):
        return R('202', '支付失败')
    if o['status'] == '4':
        return R('201', '已支付')
    o['status'] = '4'
    note(o['account'], '您的订单%s已支付%s元' % (o['nmber'], o['price']))
    return R('200', '支付成功')

# ---- drivers (tests only) ----
def ride(p):
    return RIDES.get(int(p['id'])) if p.get('id', '').isdigit() else None

def take(p, f, h):
    o = ride(p)
    if not o or o['status'] != '1' or not all(p.get(k) for k in ('username', 'carnum', 'phone')):
        return R('202', '接单失败')
    o.update(status='3', back=False, username=p['username'], carnum=p['carnum'], phone=p['phone'])
    return R('200', '接单成功')

def giveback(p, f, h):
    o = ride(p)
    if not o or o['status'] != '3':
        return R('202', '退单失败')
    o.update(status='1', back=True, username='', carnum='', phone='')
    return R('200', '退单成功')

def finish(p, f, h):
    o = ride(p)
    price = p.get('price') or (o['price'] if o else '')
    if not o or o['status'] != '3' or num(price) is None:
        return R('202', '结束失败')
    o.update(status='5', price=price, overtime=now())
    return R('200', '行程结束')

APP = {fn.__name__: fn for fn in (
    regiyzm, register, login, retrpasswordyzm, retrpassword, xiugaimima, getpersoninfo, savenickname,
    personmsg, personmsgok, mymsginfo, mymsgclear, diaphone, ad, feedback, appupdate, regularroutes,
    regularcallcar, nomalcallcar, norwait, norwaitcancel, orderwhole, ordering, rentcar, rentcardetails,
    paymoney, payweixin, payxianxia)}
DRIVER = {fn.__name__: fn for fn in (take, giveback, finish)}

class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def reply(self, status, ctype, body):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_request(self):
        url = urlsplit(self.path)
        if url.path in FILES and self.command == 'GET':
            return self.reply(200, *FILES[url.path])
        p = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        f = {}
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        ctype = self.headers.get('Content-Type', '')
        self.multipart = ctype.startswith('multipart/form-data')
        if self.multipart:
            msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b'Content-Type: ' + ctype.encode('latin-1') + b'\r\n\r\n' + body)
            for part in msg.iter_parts():
                name, data = part.get_param('name', header='content-disposition'), part.get_payload(decode=True) or b''
                if part.get_filename() is None:
                    p[name] = data.decode('utf-8', 'replace')
                else:
                    f[name] = (part.get_filename(), part.get_content_type(), data)
        elif body:
            p.update({k: v[0] for k, v in parse_qs(body.decode('utf-8', 'replace'), keep_blank_values=True).items()})
        m = re.fullmatch(r'/App/(App|Driver)/(\w+)', p.get('s', ''))
        fn = m and (APP if m.group(1) == 'App' else DRIVER).get(m.group(2))
        if url.path not in ('/', '/index.php') or not fn:
            return self.reply(404, 'application/json; charset=utf-8', b'{"code": "404", "msg": "not found", "data": []}')
        with LOCK:
            res = fn(p, f, self)
        if isinstance(res, str):
            return self.reply(200, 'text/plain; charset=utf-8', res.encode('utf-8'))
        code, msg, data = res
        self.reply(200, 'application/json; charset=utf-8',
                   json.dumps({'code': code, 'msg': msg, 'data': data}, ensure_ascii=False).encode('utf-8'))

    do_GET = do_POST = handle_request

if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('listening on http://127.0.0.1:%d' % port, flush=True)
    server.serve_forever()
