/*
 * core.js - the editor page's canvas, its bridge to the app and its work (part 1).
 *
 * The native side calls window.handler.NAME(...) (EditorCallJsHelper and the editor fragments) and
 * hears back through JSHandler.JSCall(action, data): action is an "iflyplot-*" event name, data is
 * always a string (JSON text); the app parses its fields with SafeJson / JsonUtils.
 * A member whose native caller reads a result (dispatchScriptWithCallback, callJsForResult) returns
 * it synchronously; evaluateJavascript hands the caller the JSON of that value.
 *
 * Internal API for text.js, images.js, marking.js, charts.js (all on window.editor):
 *   editor.canvas               the fabric.Canvas (its size is the work's size in pixels)
 *   editor.emit(action, data)   JSHandler.JSCall(action, string): an object is sent as its JSON,
 *                               a string as it is, undefined as "{}"
 *   editor.token()              the user's token (JSHandler.JSCallGW(7000, "")), "" when none
 *   editor.newId(prefix)        a new unique object id
 *   editor.byId(id)             the canvas object whose .id (or .objectId) is id, or null
 *   editor.objects()            the work's objects in stacking order (no temp objects)
 *   editor.active()             the active object, or null
 *   editor.select(objOrList)    makes it (or an active selection of the list) active, renders
 *   editor.clearSel()           drops the selection, renders
 *   editor.add(obj, opts)       gives obj an id (unless it has one), adds it, selects it unless
 *                               opts.select === false, records unless opts.record === false
 *   editor.remove(obj)          removes obj and records
 *   editor.loadImage(url)       Promise of a fabric.Image from a file:, data:, http(s): url
 *   editor.size(w, h)           sets the work's size (canvas pixels); the page shows it fitted
 *   editor.ratio                canvas pixels per CSS pixel of the shown canvas (1 when shown 1:1)
 *   editor.record()             after a change: pushes an undo snapshot (unless the work is the
 *                               same as the last one), sends the sync event
 *   editor.stacks               {undo, redo}: the undo and redo snapshots (JSON of the work)
 *   editor.sync()               sends iflyplot-sync-editor-data {module:"canvas", data:{undoCount,
 *                               redoCount, content}} without a new snapshot
 *   editor.work()               the work as a plain object {version, width, height, background,
 *                               objects} (fabric's toObject with editor.props)
 *   editor.loadWork(work)       Promise: replaces the canvas with that work (no record)
 *   editor.props                names of the extra object properties kept in the work; a part
 *                               that sets its own property pushes its name here
 *   editor.sendChunks(name, dataUrl, extra)  sends the data URL's bytes as iflyplot-base64-chunk
 *                               {name, base64, done:"false"/"true", size} (extra's fields on the last)
 *   editor.exportUrl(type, quality)  the work as a data: URL ('png' or 'jpeg'), temp objects hidden
 *   editor.toast(message)       iflyplot-toast {message}
 *   editor.error(type, message) iflyplot-handle-error {type, message}
 *   editor.mode                 the page's mode (setMode); parts may read it
 *   editor.onReset(fn)          fn(reason) runs on resetState / clearCanvas / setMode / exitEditing /
 *                               exitSecondTool / exitSecondLevelEditor, to leave a part's own mode
 *   editor.describe[type]       fn(obj) -> the data the app gets for an object of that type (click
 *                               and getActiveObject); editor.dataOf(obj) applies it
 *   editor.tools[type]          fn() that handler.selectTool(type) runs for that type
 *   editor.panel                the #panel element, for a part's plain HTML controls
 * Objects with .temp = true (marks, overlays) are never in the work, undo or exports.
 * The app's own object kinds are fabric classes whose type is the app's name for them (fabric finds
 * the class of type "watermark" as fabric.Watermark, "imageplaceholder" as fabric.Imageplaceholder).
 * Adding handler members (each file, once, at load):  Object.assign(window.handler, { name(...) {...} });
 */
(function () {
  'use strict';
  var seq = 0;
  var undoStack = [];
  var redoStack = [];
  var resetHooks = [];
  var session = null;      // a second-level tool's work before it opened: {name, before}
  var crop = null;         // {target, rect, ratio}
  var picking = false;     // the colour picker (eyedropper) is open
  var layersShown = false;
  var downActive = null;   // the active object when the pointer went down

  var editor = window.editor = {
    version: fabric.version,
    canvas: null,
    mode: 1,
    panel: null,
    describe: {},
    tools: {},
    stacks: { undo: undoStack, redo: redoStack },
    props: ['id', 'objectId', 'name', 'temp', 'fixed', 'base', 'selectable', 'evented',
      'lockMovementX', 'lockMovementY', 'lockScalingX', 'lockScalingY', 'lockRotation', 'hasControls'],

    emit: function (action, data) {
      var text = data === undefined ? '{}' : (typeof data === 'string' ? data : JSON.stringify(data));
      if (window.JSHandler && window.JSHandler.JSCall) window.JSHandler.JSCall(action, text);
    },
    token: function () {
      return (window.JSHandler && window.JSHandler.JSCallGW) ? String(window.JSHandler.JSCallGW(7000, '') || '') : '';
    },
    newId: function (prefix) {
      seq += 1;
      return (prefix || 'obj') + '-' + Date.now().toString(36) + '-' + seq;
    },
    byId: function (id) {
      var found = null;
      (function walk(list) {
        list.forEach(function (o) {
          if (found) return;
          if (o.id === id || (o.objectId && o.objectId === id)) found = o;
          else if (o._objects) walk(o._objects);
        });
      })(editor.canvas.getObjects());
      return found;
    },
    objects: function () {
      return editor.canvas.getObjects().filter(function (o) { return !o.temp; });
    },
    active: function () {
      return editor.canvas.getActiveObject() || null;
    },
    select: function (objOrList) {
      var c = editor.canvas;
      var list = (Array.isArray(objOrList) ? objOrList : [objOrList]).filter(Boolean);
      c.discardActiveObject();
      if (list.length === 1) c.setActiveObject(list[0]);
      else if (list.length > 1) c.setActiveObject(new fabric.ActiveSelection(list, { canvas: c }));
      c.requestRenderAll();
    },
    clearSel: function () {
      editor.canvas.discardActiveObject();
      editor.canvas.requestRenderAll();
    },
    add: function (obj, opts) {
      opts = opts || {};
      if (!obj.id) obj.id = editor.newId(obj.type);
      editor.canvas.add(obj);
      if (opts.select !== false) editor.select(obj);
      else editor.canvas.requestRenderAll();
      if (opts.record !== false && !obj.temp) editor.record();
      return obj;
    },
    remove: function (obj) {
      if (!obj) return;
      editor.canvas.discardActiveObject();
      editor.canvas.remove(obj);
      editor.canvas.requestRenderAll();
      editor.record();
    },
    loadImage: function (url) {
      return new Promise(function (resolve, reject) {
        var cross = /^https?:/i.test(url) ? 'anonymous' : null;
        fabric.Image.fromURL(url, function (img, failed) {
          if (failed || !img || !img.width) reject(new Error('image not loaded: ' + url));
          else resolve(img);
        }, { crossOrigin: cross });
      });
    },
    size: function (w, h) {
      w = Math.max(1, Math.round(w));
      h = Math.max(1, Math.round(h));
      editor.canvas.setDimensions({ width: w, height: h });
      fit();
    },
    work: function () {
      var c = editor.canvas;
      var objs = editor.objects().map(function (o) { return o.toObject(editor.props); });
      return {
        version: editor.version, width: c.getWidth(), height: c.getHeight(),
        background: c.backgroundColor || '', objects: objs
      };
    },
    loadWork: function (work) {
      var c = editor.canvas;
      var temps = c.getObjects().filter(function (o) { return o.temp; });
      return new Promise(function (resolve) {
        // fabric 5 keeps a missing "styles" of a text as undefined, which its toObject cannot read
        var list = (work.objects || []).map(function (o) {
          return typeof o.text === 'string' && !o.styles ? Object.assign({}, o, { styles: [] }) : o;
        });
        // a picture whose file does not load stays, blank at its size, and the app is asked for
        // its file (iflyplot-image-id-loaded: the app finds it by objectId, then updateImageSrc)
        var placed = [], missing = [];
        // sized first: a part may draw an object for the work's size as it is shown (charts.js)
        if (work.width && work.height) editor.size(work.width, work.height);
        fabric.util.enlivenObjects(list, function () {
          c.discardActiveObject();
          c.clear();
          c.backgroundColor = work.background || '';
          placed.forEach(function (o) { if (o) c.add(o); });
          temps.forEach(function (o) { c.add(o); });
          c.requestRenderAll();
          missing.forEach(function (o) {
            editor.emit('iflyplot-image-id-loaded', { id: o.id, objectId: o.objectId || '', type: o.type, module: 'canvas' });
          });
          resolve();
        }, null, function (o, obj) {
          if (!obj && (o.type === 'image' || o.type === 'watermark')) {
            var el = document.createElement('canvas');
            el.width = o.width || 1;
            el.height = o.height || 1;
            obj = new (fabric.util.getKlass(o.type))(el, o);
            obj.missing = true;
            missing.push(obj);
          }
          placed[list.indexOf(o)] = obj;
        });
      });
    },
    record: function () {
      var snap = JSON.stringify(editor.work());
      if (snap !== undoStack[undoStack.length - 1]) {   // the same work twice is one step
        undoStack.push(snap);
        redoStack.length = 0;
      }
      editor.sync();
    },
    sync: function () {
      editor.emit('iflyplot-sync-editor-data', {
        module: 'canvas',
        data: { undoCount: undoStack.length - 1, redoCount: redoStack.length, content: editor.work() }
      });
    },
    sendChunks: function (name, dataUrl, extra) {
      var b64 = dataUrl.slice(dataUrl.indexOf(',') + 1);
      var size = Math.floor(b64.length * 3 / 4) - (/==$/.test(b64) ? 2 : /=$/.test(b64) ? 1 : 0);
      var step = 65536;
      // each chunk decodes alone (a multiple of 4 characters); the last one carries done "true"
      for (var i = 0; i < b64.length || i === 0; i += step) {
        var last = i + step >= b64.length;
        var msg = { name: name, base64: b64.slice(i, i + step), done: last ? 'true' : 'false', size: size };
        if (last && extra) Object.keys(extra).forEach(function (k) { msg[k] = extra[k]; });
        editor.emit('iflyplot-base64-chunk', msg);
      }
    },
    exportUrl: function (type, quality) {
      var c = editor.canvas;
      var temps = c.getObjects().filter(function (o) { return o.temp && o.visible; });
      temps.forEach(function (o) { o.visible = false; });
      var format = /png/i.test(type) ? 'png' : 'jpeg';
      var url = c.toDataURL({ format: format, quality: Number(quality) || 0.92, multiplier: 1 });
      temps.forEach(function (o) { o.visible = true; });
      return url;
    },
    dataOf: function (obj) {
      var fn = editor.describe[String(obj.type).toLowerCase()];
      if (fn) return fn(obj);
      return {
        id: obj.id, objectId: obj.objectId || '', type: obj.type, left: obj.left, top: obj.top,
        width: obj.getScaledWidth(), height: obj.getScaledHeight(), angle: obj.angle || 0
      };
    },
    toast: function (message) { editor.emit('iflyplot-toast', { message: String(message) }); },
    error: function (type, message) { editor.emit('iflyplot-handle-error', { type: type, message: String(message || '') }); },
    onReset: function (fn) { resetHooks.push(fn); },
    runReset: function (reason) { resetHooks.forEach(function (fn) { fn(reason); }); },

    start: function () {
      var c = editor.canvas = new fabric.Canvas('c', {
        preserveObjectStacking: true, backgroundColor: '#ffffff', enableRetinaScaling: false,
        fireRightClick: false, stopContextMenu: true
      });
      editor.panel = document.getElementById('panel');
      editor.size(window.innerWidth || 360, window.innerWidth || 360);
      window.addEventListener('resize', fit);
      listen(c);
      undoStack.push(JSON.stringify(editor.work()));
      c.requestRenderAll();
      editor.emit('iflyplot-canvas-dom-done', { version: editor.version });
    }
  };

  // the work's pixels stay the canvas's size; only its CSS size follows the page's width
  function fit() {
    var c = editor.canvas;
    var scale = Math.min(1, (window.innerWidth || c.getWidth()) / c.getWidth());
    c.setDimensions({ width: c.getWidth() * scale + 'px', height: c.getHeight() * scale + 'px' }, { cssOnly: true });
    c.calcOffset();
    // the controls keep the size they have on a work shown at 1:1 (fabric's 13, 24 and 40 px)
    var k = editor.ratio = 1 / scale, proto = fabric.Object.prototype;
    proto.cornerSize = 13 * k;
    proto.touchCornerSize = 24 * k;
    proto.controls.mtr.offsetY = -40 * k;
    menuControl.sizeX = menuControl.sizeY = 24 * k;
    menuControl.offsetX = 16 * k;
    menuControl.offsetY = -16 * k;
  }

  function kind(obj) { return obj ? String(obj.type).toLowerCase() : ''; }

  function base() {
    return editor.objects().filter(function (o) { return o.base; })[0] || null;
  }

  // the canvas's own events become the app's selection, click and sync events
  function listen(c) {
    function selectionChanged() {
      var a = c.getActiveObject();
      var list = a ? (a.type === 'activeSelection' ? a.getObjects() : [a]) : [];
      if (list.length === 1 && list[0].temp) return;   // a tool's own box or mark is no selection
      editor.emit('iflyplot-selection-active-changed', { selected: list.length > 0, count: list.length });
      editor.emit('iflyplot-selection-active-changed-data', list.length === 1
        ? Object.assign({}, editor.dataOf(list[0]), { type: list[0].type, id: list[0].id })
        : { type: list.length ? 'activeSelection' : '', id: '', count: list.length });
      if (layersShown) showLayers();
    }
    c.on('selection:created', selectionChanged);
    c.on('selection:updated', selectionChanged);
    c.on('selection:cleared', selectionChanged);
    c.on('mouse:down:before', function () { downActive = c.getActiveObject(); });
    c.on('mouse:down', function (e) {
      if (picking) pickColor(e);
    });
    c.on('mouse:up', function (e) {
      var t = e.target;
      if (!t || t.temp || picking || e.isClick === false || (e.transform && (e.transform.actionPerformed || e.transform.corner))) return;
      editor.emit('iflyplot-object-clicked', { type: t.type, data: editor.dataOf(t), selected: downActive !== t });
      if (kind(t) === 'watermark') editor.emit('iflyplot-watermark-clicked', editor.dataOf(t));
    });
    c.on('mouse:dblclick', function (e) {
      if (e.target && !e.target.temp) editor.emit('iflyplot-object-double-clicked', { type: e.target.type, id: e.target.id });
    });
    c.on('object:modified', function (e) {
      if (crop && e.target === crop.rect) return;
      if (e.target && !e.target.temp && !session) editor.record();
    });
    // text being edited keeps the text it had, for exitEditing(false)
    c.on('text:editing:entered', function (e) { e.target.textBeforeEdit = e.target.text; });
    c.on('object:added', function () { if (layersShown) showLayers(); });
    c.on('object:removed', function () { if (layersShown) showLayers(); });
  }

  // a small menu button at the top right of a selected object, kept inside the canvas
  var menuControl = new fabric.Control({
    x: 0.5, y: -0.5, offsetX: 16, offsetY: -16, cursorStyle: 'pointer', sizeX: 24, sizeY: 24,
    positionHandler: function (dim, finalMatrix, target) {
      var p = fabric.Control.prototype.positionHandler.call(this, dim, finalMatrix, target), c = target.canvas;
      if (c) {
        p.x = Math.min(Math.max(p.x, this.sizeX / 2), c.getWidth() - this.sizeX / 2);
        p.y = Math.min(Math.max(p.y, this.sizeY / 2), c.getHeight() - this.sizeY / 2);
      }
      return p;
    },
    mouseUpHandler: function (e, transform) {
      var t = transform.target;
      editor.emit('iflyplot-menu-button-click', { type: t.type, data: editor.dataOf(t), selected: true });
      return true;
    },
    render: function (ctx, left, top) {
      var k = editor.ratio;
      ctx.save();
      ctx.fillStyle = '#333333';
      ctx.beginPath();
      ctx.arc(left, top, 10 * k, 0, Math.PI * 2);
      ctx.fill();
      ctx.fillStyle = '#ffffff';
      [-5, 0, 5].forEach(function (dx) { ctx.fillRect(left + (dx - 1) * k, top - k, 2 * k, 2 * k); });
      ctx.restore();
    }
  });
  fabric.Object.prototype.controls.menu = menuControl;
  fabric.Textbox.prototype.controls.menu = menuControl;

  // ---- the app's own object kinds

  fabric.Imageplaceholder = fabric.util.createClass(fabric.Rect, {
    type: 'imageplaceholder',
    initialize: function (options) {
      this.callSuper('initialize', Object.assign({ fill: '#eeeeee', stroke: '#999999', strokeWidth: 2, strokeDashArray: [8, 8] }, options));
    }
  });
  fabric.Imageplaceholder.fromObject = function (object, callback) {
    return fabric.Object._fromObject('Imageplaceholder', object, callback);
  };
  fabric.Textplaceholder = fabric.util.createClass(fabric.Textbox, { type: 'textplaceholder' });
  fabric.Textplaceholder.fromObject = function (object, callback) {
    return fabric.Object._fromObject('Textplaceholder', object, callback, 'text');
  };

  var WM_PROPS = ['watermarkType', 'text', 'textColor', 'fontFamily', 'imageUrl', 'svg', 'mode', 'objectId', 'textLayout', 'unitSize'];

  // the picture a watermark shows: its image, its svg, or its text drawn in its colour and font
  function watermarkElement(s) {
    var type = String(s.watermarkType || 'text').toLowerCase();
    if (type === 'image' || type === 'svg') {
      var url = type === 'svg' ? 'data:image/svg+xml;charset=utf-8,' + encodeURIComponent(s.svg || '') : (s.imageUrl || s.src);
      return new Promise(function (resolve, reject) {
        fabric.util.loadImage(url, function (img, failed) {
          if (failed || !img) reject(new Error('watermark image not loaded')); else resolve(img);
        }, null, /^https?:/i.test(url) ? 'anonymous' : null);
      });
    }
    var el = document.createElement('canvas');
    var size = Math.max(16, Math.round(editor.canvas.getWidth() / 20));
    var font = size + 'px ' + (s.fontFamily || 'sans-serif');
    var ctx = el.getContext('2d');
    ctx.font = font;
    el.width = Math.max(1, Math.ceil(ctx.measureText(s.text || '').width) + 8);
    el.height = Math.ceil(size * 1.4);
    ctx = el.getContext('2d');
    ctx.font = font;
    ctx.textBaseline = 'middle';
    ctx.fillStyle = s.textColor || '#FFFFFF';
    ctx.fillText(s.text || '', 4, el.height / 2);
    return Promise.resolve(el);
  }

  fabric.Watermark = fabric.util.createClass(fabric.Image, {
    type: 'watermark',
    toObject: function (extra) {
      var o = this.callSuper('toObject', WM_PROPS.concat(extra || []));
      if (String(this.watermarkType || 'text').toLowerCase() !== 'image') delete o.src;
      return o;
    }
  });
  fabric.Watermark.fromObject = function (object, callback) {
    watermarkElement(object).then(function (el) {
      var o = fabric.util.object.clone(object);
      delete o.src;
      callback(new fabric.Watermark(el, o));
    }, function () { callback(null, true); });
  };
  editor.describe.watermark = function (obj) {
    var d = { id: obj.id, opacity: obj.opacity };
    WM_PROPS.forEach(function (k) { if (obj[k] !== undefined) d[k] = obj[k]; });
    if (!d.textColor) d.textColor = '#FFFFFF';
    return d;
  };

  function watermark() {
    return editor.objects().filter(function (o) { return kind(o) === 'watermark'; })[0] || null;
  }

  // makes or rebuilds the watermark from its settings, at its place, or at the bottom right
  function setWatermark(settings) {
    var old = watermark();
    var s = Object.assign({}, old ? editor.describe.watermark(old) : { watermarkType: 'text', text: 'Watermark', opacity: 1 }, settings || {});
    return watermarkElement(s).then(function (el) {
      var o = {};
      WM_PROPS.forEach(function (k) { if (s[k] !== undefined) o[k] = s[k]; });
      o.opacity = s.opacity === undefined ? 1 : Number(s.opacity);
      o.id = old ? old.id : editor.newId('watermark');
      var wm = new fabric.Watermark(el, o);
      var c = editor.canvas;
      if (old) {
        wm.set({ left: old.left, top: old.top, scaleX: old.scaleX, scaleY: old.scaleY, angle: old.angle });
        var at = c.getObjects().indexOf(old);
        c.remove(old);
        c.insertAt(wm, at);
      } else {
        var scale = Math.min(1, c.getWidth() * 0.4 / wm.width);
        wm.set({ scaleX: scale, scaleY: scale });
        wm.set({ left: c.getWidth() - wm.getScaledWidth() - 16, top: c.getHeight() - wm.getScaledHeight() - 16 });
        c.add(wm);
      }
      c.setActiveObject(wm);
      c.requestRenderAll();
      return wm;
    });
  }

  // ---- second-level tools: their work is kept until they apply, and put back when they cancel

  function beginSession(name) {
    if (!session) session = { name: name, before: editor.work() };
    session.name = name;
  }

  function endSession(apply) {
    var s = session;
    session = null;
    if (!s) return Promise.resolve();
    if (apply) {
      if (JSON.stringify(editor.work()) !== JSON.stringify(s.before)) editor.record();
      return Promise.resolve();
    }
    return editor.loadWork(s.before);
  }

  function setPanel(id, html) {
    var el = document.getElementById(id);
    if (!html) { if (el) el.remove(); return null; }
    if (!el) {
      el = document.createElement('div');
      el.id = id;
      editor.panel.appendChild(el);
    }
    el.innerHTML = html;
    return el;
  }

  // ---- crop: a box over the image, applied to the image's own pixels

  function cropTarget() {
    var a = editor.active();
    if (a && a.type === 'image' && !a.temp) return a;
    return base() || editor.objects().filter(function (o) { return o.type === 'image'; })[0] || null;
  }

  function parseRatio(opts) {
    if (!opts || opts.useEnterArea || !opts.ratio || opts.ratio === 'origin') return 'origin';
    if (opts.ratio === 'free') return 'free';
    var p = String(opts.ratio).split(':').map(Number);
    return p.length === 2 && p[0] > 0 && p[1] > 0 ? p[0] / p[1] : 'free';
  }

  // the crop box: the largest box of the ratio inside the image's bounds, centred
  function placeCropBox() {
    var b = crop.target.getBoundingRect(true, true);
    var w = b.width, h = b.height;
    var r = crop.ratio === 'origin' ? crop.target.getScaledWidth() / crop.target.getScaledHeight() : crop.ratio;
    if (r !== 'free') {
      if (w / h > r) w = h * r; else h = w / r;
    }
    if (!crop.rect) {
      crop.rect = new fabric.Rect({
        temp: true, fill: 'rgba(0,0,0,0.15)', stroke: '#ffffff', strokeWidth: 2, strokeDashArray: [10, 6],
        strokeUniform: true, lockRotation: true, hasRotatingPoint: false, transparentCorners: false
      });
      crop.rect.setControlsVisibility({ mtr: false, menu: false });
      editor.canvas.add(crop.rect);
    }
    var free = r === 'free';
    crop.rect.setControlsVisibility({ ml: free, mr: free, mt: free, mb: free });
    crop.rect.set({ left: b.left + (b.width - w - crop.rect.strokeWidth) / 2, top: b.top + (b.height - h - crop.rect.strokeWidth) / 2, width: w, height: h, scaleX: 1, scaleY: 1 });
    crop.rect.setCoords();
    editor.canvas.setActiveObject(crop.rect);
    editor.canvas.requestRenderAll();
  }

  // cuts the image to the part under the crop box (in the image's own pixels)
  function applyCropBox() {
    if (!crop || !crop.rect) return;
    var t = crop.target, r = crop.rect;
    var inv = fabric.util.invertTransform(t.calcTransformMatrix());
    var m = fabric.util.multiplyTransformMatrices(inv, r.calcTransformMatrix());   // the box's inner area, less its stroke
    var pts = [[-1, -1], [1, -1], [1, 1], [-1, 1]].map(function (k) { return fabric.util.transformPoint(new fabric.Point(k[0] * r.width / 2, k[1] * r.height / 2), m); });
    var xs = pts.map(function (p) { return p.x; }), ys = pts.map(function (p) { return p.y; });
    var x0 = Math.max(-t.width / 2, Math.min.apply(null, xs)), x1 = Math.min(t.width / 2, Math.max.apply(null, xs));
    var y0 = Math.max(-t.height / 2, Math.min.apply(null, ys)), y1 = Math.min(t.height / 2, Math.max.apply(null, ys));
    if (x1 - x0 >= 1 && y1 - y0 >= 1) {
      var center = fabric.util.transformPoint(new fabric.Point((x0 + x1) / 2, (y0 + y1) / 2), t.calcTransformMatrix());
      var cx = t.flipX ? t.width / 2 - x1 : x0 + t.width / 2;
      var cy = t.flipY ? t.height / 2 - y1 : y0 + t.height / 2;
      t.set({ cropX: (t.cropX || 0) + cx, cropY: (t.cropY || 0) + cy, width: x1 - x0, height: y1 - y0 });
      t.setPositionByOrigin(center, 'center', 'center');
      t.setCoords();
    }
    editor.canvas.remove(r);
    crop.rect = null;
    editor.canvas.requestRenderAll();
  }

  function closeCrop(apply) {
    if (!crop) return Promise.resolve();
    if (apply) applyCropBox();
    else if (crop.rect) editor.canvas.remove(crop.rect);
    crop = null;
    setPanel('crop-panel', null);
    return endSession(apply);
  }

  // ---- colour picker: the colour of the work's pixel under a tap

  function pickColor(e) {
    var p = editor.canvas.getPointer(e.e);
    try {
      var d = editor.canvas.lowerCanvasEl.getContext('2d').getImageData(Math.floor(p.x), Math.floor(p.y), 1, 1).data;
      var hex = '#' + [d[0], d[1], d[2]].map(function (v) { return ('0' + v.toString(16)).slice(-2); }).join('').toUpperCase();
      editor.emit('iflyplot-color-picker-color-change', { color: hex, alpha: d[3] / 255 });
    } catch (err) {
      editor.emit('iflyplot-color-picker-open-failed', { reason: String(err.message || err) });
      closePicker();
    }
  }

  function closePicker() {
    if (!picking) return;
    picking = false;
    editor.canvas.selection = true;
    editor.canvas.skipTargetFind = false;
    editor.emit('iflyplot-color-picker-closed', {});
  }

  // ---- layers: a plain list of the work's objects, top first

  function showLayers() {
    var list = editor.objects().slice().reverse();
    var a = editor.active();
    var el = setPanel('layers', '<b>Layers</b><ol></ol>');
    var ol = el.querySelector('ol');
    list.forEach(function (o) {
      var li = document.createElement('li');
      li.innerHTML = '<label><input type="checkbox"' + (o.visible ? ' checked' : '') + '> </label>' +
        '<button></button>' + (o.fixed ? '' : ' <button>Delete</button>');
      var btns = li.querySelectorAll('button');
      btns[0].textContent = o.type + (o === a ? ' (selected)' : '');
      btns[0].onclick = function () { if (o.selectable !== false) editor.select(o); };
      li.querySelector('input').onchange = function (ev) { o.visible = ev.target.checked; editor.canvas.requestRenderAll(); editor.record(); };
      if (btns[1]) btns[1].onclick = function () { editor.remove(o); };
      ol.appendChild(li);
    });
  }

  function compareVersions(a, b) {
    var x = String(a || '0').split('.').map(Number), y = String(b || '0').split('.').map(Number);
    for (var i = 0; i < Math.max(x.length, y.length); i++) {
      var d = (x[i] || 0) - (y[i] || 0);
      if (d) return d > 0 ? 1 : -1;
    }
    return 0;
  }

  function fixed(obj) {
    obj.set({
      fixed: true, lockMovementX: true, lockMovementY: true, lockScalingX: true, lockScalingY: true,
      lockRotation: true, hasControls: false
    });
    return obj;
  }

  // the picture scaled to cover w x h, centred in it
  function cover(img, w, h) {
    var s = Math.max(w / img.width, h / img.height);
    img.set({ scaleX: s, scaleY: s, left: (w - img.width * s) / 2, top: (h - img.height * s) / 2 });
    return img;
  }

  function asObject(v) {
    if (typeof v === 'string') { try { return JSON.parse(v); } catch (e) { return {}; } }
    return v || {};
  }

  window.handler = window.handler || {};
  window.secondEditor = window.secondEditor || {};

  Object.assign(window.handler, {
    // ---- the work

    getContent: function () { return editor.work(); },
    setContent: function (content, source) {
      var work = asObject(content);
      if (compareVersions(work.version, editor.version) > 0) {
        editor.emit('iflyplot-editor-version-need-upgrade', { version: String(work.version), pageVersion: editor.version });
        return;
      }
      editor.loadWork(work).then(function () {
        if (source === 'user') { editor.record(); return; }
        undoStack.length = 0;
        redoStack.length = 0;
        undoStack.push(JSON.stringify(editor.work()));
        editor.sync();
      });
    },
    syncEditorData: function () { editor.sync(); },
    undo: function () {
      if (undoStack.length < 2) return;
      redoStack.push(undoStack.pop());
      editor.loadWork(JSON.parse(undoStack[undoStack.length - 1])).then(editor.sync);
    },
    redo: function () {
      if (!redoStack.length) return;
      undoStack.push(redoStack.pop());
      editor.loadWork(JSON.parse(undoStack[undoStack.length - 1])).then(editor.sync);
    },
    exportOriginalCallback: function (name, type, quality) {
      editor.sendChunks(name, editor.exportUrl(type, quality), { snapshot: JSON.stringify(editor.work()) });
    },
    onResume: function () { fit(); editor.canvas.requestRenderAll(); },
    requestRenderAll: function () { editor.canvas.requestRenderAll(); },

    // ---- base picture, fixed base text and image, workspace

    updateBaseImage: function (url, opts) {
      opts = asObject(opts);
      return editor.loadImage(url).then(function (img) {
        var old = base();
        var c = editor.canvas;
        editor.size(img.width, img.height);
        img.set({ id: old ? old.id : editor.newId('base'), objectId: opts.objectId || '', base: true, left: 0, top: 0, selectable: false, evented: false });
        if (old) c.remove(old);
        c.insertAt(img, 0);
        editor.record();
      }, function (err) { editor.error('addImage', err.message); });
    },
    addFixedBaseImage: function (id, url, width, height) {
      return editor.loadImage(url).then(function (img) {
        editor.size(width, height);
        cover(img, width, height).set({ id: id, objectId: id, base: true, selectable: false, evented: false });
        var old = base();
        if (old) editor.canvas.remove(old);
        editor.canvas.insertAt(fixed(img), 0);
        editor.record();
      }, function (err) { editor.error('addImage', err.message); });
    },
    addFixedBaseText: function (text, style, width, height) {
      style = asObject(style);
      editor.size(width, height);
      var t = new fabric.Textbox(String(text), {
        width: width * 0.8, left: width * 0.1, top: height * 0.1, fill: '#222222',
        textAlign: style.textAlign || 'center', fontSize: Math.round(width / 10 * (Number(style.fontSize) || 100) / 100)
      });
      editor.add(fixed(t));
    },

    // ---- selection and layers

    getActiveObject: function () {
      var a = editor.active();
      if (!a) return null;
      return Object.assign({}, editor.dataOf(a), { type: a.type, id: a.id, objectId: a.objectId || '' });
    },
    selectObjects: function (ids) {
      editor.select((ids || []).map(editor.byId));
    },
    selectImage: function (objectId) { editor.select(editor.byId(objectId)); },
    clearSelection: function () { editor.clearSel(); },
    bringToFront: function () {
      var a = editor.active();
      if (!a || a.fixed) return;
      editor.canvas.bringToFront(a);
      editor.record();
      if (layersShown) showLayers();
    },
    sendToBack: function () {
      var a = editor.active();
      if (!a || a.fixed) return;
      editor.canvas.moveTo(a, base() ? 1 : 0);
      editor.record();
      if (layersShown) showLayers();
    },
    deleteObj: function (id) { editor.remove(editor.byId(id)); },
    setLayerShow: function (show) {
      layersShown = !!show;
      if (layersShown) showLayers(); else setPanel('layers', null);
    },

    // ---- crop

    openImageCrop: function (opts) {
      var t = cropTarget();
      if (!t) { editor.toast('No picture to crop'); return; }
      beginSession('crop');
      crop = { target: t, rect: null, ratio: parseRatio(opts) };
      placeCropBox();
      var panel = setPanel('crop-panel', '<button>Apply crop</button>');
      panel.querySelector('button').onclick = function () { editor.emit('iflyplot-crop-apply-clicked', { id: t.id }); };
      editor.emit('iflyplot-crop-start', { id: t.id, angle: t.angle || 0 });
    },
    resetCropRatio: function (opts) {
      if (!crop) return;
      crop.ratio = parseRatio(opts);
      placeCropBox();
    },
    reEnterCrop: function () {
      if (!crop) return;
      placeCropBox();
    },
    cropApply: function () { applyCropBox(); },
    cropConfirm: function () { closeCrop(true); },
    applyCropObjTransform: function (opts) {
      opts = asObject(opts);
      var t = crop ? crop.target : editor.active();
      if (!t) return;
      if (t.baseAngle === undefined) t.baseAngle = Math.round((t.angle || 0) / 90) * 90;
      var center = t.getCenterPoint();
      if (opts.angle !== undefined) t.rotate(t.baseAngle + Number(opts.angle));
      else if (opts.direction === 'clockwise') { t.baseAngle += 90; t.rotate(t.baseAngle); }
      else if (opts.direction === 'counterclockwise') { t.baseAngle -= 90; t.rotate(t.baseAngle); }
      else if (opts.direction === 'X') t.set('flipX', !t.flipX);
      else if (opts.direction === 'Y') t.set('flipY', !t.flipY);
      t.setPositionByOrigin(center, 'center', 'center');
      t.setCoords();
      if (crop && crop.rect) placeCropBox();
      editor.canvas.requestRenderAll();
      if (!session) editor.record();
    },
    updateImageAndRemoveCrop: function (id, url, opts) {
      opts = asObject(opts);
      var t = editor.byId(id);
      if (!t) return;
      var shown = t.getScaledWidth();
      t.setSrc(url, function (img, failed) {
        if (failed) { editor.error('addImage', 'image not loaded'); return; }
        t.set({ cropX: 0, cropY: 0, width: t._element.naturalWidth || t._element.width, height: t._element.naturalHeight || t._element.height });
        t.scale(shown / t.width);
        if (opts.objectId) t.objectId = opts.objectId;
        t.setCoords();
        editor.canvas.requestRenderAll();
        editor.record();
      }, { crossOrigin: /^https?:/i.test(url) ? 'anonymous' : null });
    },

    // ---- watermark

    openWatermarkSettings: function (settings) {
      beginSession('watermark');
      var wm = watermark();
      var s = asObject(settings);
      (wm && !Object.keys(s).length ? Promise.resolve(wm) : setWatermark(s)).then(function (w) {
        editor.select(w);
        var panel = setPanel('watermark-panel', '<button>Apply</button> <button>Close</button>');
        var b = panel.querySelectorAll('button');
        b[0].onclick = function () { window.handler.applyWatermarkSettings(); };
        b[1].onclick = function () { window.handler.closeWatermarkSettings(); };
      });
    },
    updateWatermarkSettings: function (item) {
      return setWatermark(asObject(item)).then(function () { if (!session) editor.record(); });
    },
    updateWatermarkImageSrc: function (url) {
      var wm = watermark();
      return setWatermark({ watermarkType: 'image', imageUrl: url, objectId: wm ? wm.objectId : undefined })
        .then(function () { if (!session) editor.record(); });
    },
    applyWatermarkSettings: function () {
      setPanel('watermark-panel', null);
      return endSession(true);
    },
    closeWatermarkSettings: function () {
      setPanel('watermark-panel', null);
      return endSession(false);
    },

    // ---- colour picker

    openColorPicker: function () {
      if (!editor.objects().length && !editor.canvas.backgroundColor) {
        editor.emit('iflyplot-color-picker-open-failed', { reason: 'Nothing to pick a colour from' });
        return;
      }
      picking = true;
      editor.clearSel();
      editor.canvas.selection = false;
      editor.canvas.skipTargetFind = true;
      editor.emit('iflyplot-color-picker-opened', {});
    },
    closeColorPicker: function () { closePicker(); },

    // ---- placeholders

    replaceImagePlaceholder: function (url, opts) {
      opts = asObject(opts);
      var a = editor.active();
      var ph = a && kind(a) === 'imageplaceholder' ? a
        : editor.objects().filter(function (o) { return kind(o) === 'imageplaceholder'; })[0];
      return editor.loadImage(url).then(function (img) {
        var c = editor.canvas;
        img.set({ objectId: opts.objectId || '' });
        if (ph) {
          var s = Math.min(ph.getScaledWidth() / img.width, ph.getScaledHeight() / img.height);
          img.set({ scaleX: s, scaleY: s, angle: ph.angle });
          img.setPositionByOrigin(ph.getCenterPoint(), 'center', 'center');
          img.id = ph.id;
          var at = c.getObjects().indexOf(ph);
          c.remove(ph);
          c.insertAt(img, at);
          editor.select(img);
          editor.record();
        } else {
          var s2 = Math.min(1, c.getWidth() * 0.6 / img.width);
          img.set({ scaleX: s2, scaleY: s2 });
          editor.add(img, { select: true });
          c.centerObject(img);
          img.setCoords();
          editor.record();
        }
      }, function (err) { editor.error('addImage', err.message); });
    },
    replaceTextPlaceholder: function (text, option) {
      option = asObject(option);
      var a = editor.active();
      var ph = a && kind(a) === 'textplaceholder' ? a
        : editor.objects().filter(function (o) { return kind(o) === 'textplaceholder'; })[0];
      var c = editor.canvas;
      var props = ph ? Object.assign(ph.toObject(), { type: undefined }) : { left: c.getWidth() * 0.1, top: c.getHeight() * 0.1, width: c.getWidth() * 0.8, fontSize: Math.round(c.getWidth() / 12) };
      delete props.type;
      var t = new fabric.Textbox(String(text), Object.assign(props, option, { text: String(text) }));
      if (ph) {
        var at = c.getObjects().indexOf(ph);
        c.remove(ph);
        c.insertAt(t, at);
        editor.select(t);
        editor.record();
      } else {
        editor.add(t);
      }
    },

    // ---- modes and tools

    setMode: function (mode) {
      editor.mode = Number(mode);
      var c = editor.canvas;
      if (editor.mode === 1) {
        c.isDrawingMode = false;
        c.selection = true;
        c.skipTargetFind = false;
      }
      editor.runReset('setMode');
      c.requestRenderAll();
    },
    selectTool: function (type) {
      var k = String(type).toLowerCase();
      if (editor.tools[k]) { editor.tools[k](); return; }
      var isText = function (o) { return /^(text|textbox|i-text|text-element)$/.test(kind(o)); };
      var match = editor.objects().filter(function (o) { return k === 'text' || k === 'textbox' ? isText(o) : kind(o) === k; });
      if (match.length) editor.select(match[match.length - 1]);
    },
    exitEditing: function (apply) {
      var a = editor.active();
      if (a && a.isEditing) {
        if (apply === false && a.textBeforeEdit !== undefined) a.set('text', a.textBeforeEdit);
        a.exitEditing();
        if (a.text !== a.textBeforeEdit) editor.record();
      }
      editor.runReset('exitEditing');
      editor.clearSel();
    },
    exitSecondTool: function (apply) {
      setPanel('watermark-panel', null);
      (crop ? closeCrop(apply !== false) : endSession(apply !== false)).then(function () {
        editor.runReset('exitSecondTool');
      });
    },
    exitSecondLevelEditor: function () {
      (crop ? closeCrop(false) : endSession(false)).then(function () {
        setPanel('watermark-panel', null);
        editor.runReset('exitSecondLevelEditor');
        editor.clearSel();
      });
    },
    applyChanges: function () {
      var a = editor.active();
      if (a && a.isEditing) a.exitEditing();
      setPanel('watermark-panel', null);
      (crop ? closeCrop(true) : endSession(true)).then(function () {
        if (a && a.isEditing === false && a.text !== a.textBeforeEdit && a.textBeforeEdit !== undefined) {
          a.textBeforeEdit = a.text;
          editor.record();
        }
      });
    },
    resetState: function () {
      closePicker();
      setPanel('watermark-panel', null);
      window.handler.setLayerShow(false);
      (crop ? closeCrop(false) : endSession(false)).then(function () {
        var c = editor.canvas;
        c.getObjects().filter(function (o) { return o.temp; }).forEach(function (o) { c.remove(o); });
        window.handler.setMode(1);
        editor.runReset('resetState');
        editor.clearSel();
      });
    },
    clearCanvas: function () {
      var c = editor.canvas;
      c.getObjects().filter(function (o) { return o.temp && (!crop || o !== crop.rect); }).forEach(function (o) { c.remove(o); });
      editor.runReset('clearCanvas');
      c.requestRenderAll();
    }
  });

  // ---- page globals the app calls besides handler

  editor.setWorkspaceConfig = function (config) {
    config = asObject(config);
    if (config.width && config.height) editor.size(config.width, config.height);
    if (config.fill) editor.canvas.backgroundColor = config.fill;
    editor.canvas.requestRenderAll();
    editor.record();
  };
  window.secondEditor = Object.assign(window.secondEditor, {
    // the work with its clip area (the work's size), read as clipPath.width / clipPath.height
    getJson: function () {
      var w = editor.work();
      w.clipPath = { width: w.width, height: w.height };
      return w;
    }
  });
})();
