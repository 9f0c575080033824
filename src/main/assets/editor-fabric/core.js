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
 *   editor.byId(id)             the canvas object whose .id is id (also inside groups), or null
 *   editor.objects()            the work's objects in stacking order (no temp objects)
 *   editor.active()             the active object, or null
 *   editor.select(objOrList)    makes it (or an active selection of the list) active, renders
 *   editor.clearSel()           drops the selection, renders
 *   editor.add(obj, opts)       gives obj an id (unless it has one), adds it, selects it unless
 *                               opts.select === false, records unless opts.record === false
 *   editor.remove(obj)          removes obj and records
 *   editor.loadImage(url)       Promise of a fabric.Image from a file:, data:, http(s): url
 *   editor.size(w, h)           sets the work's size (canvas pixels); the page shows it fitted
 *   editor.record()             after a change: pushes an undo snapshot, sends the sync event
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
 *   editor.onReset(fn)          fn() runs on resetState / clearCanvas / exit editing, to leave a
 *                               part's own mode
 *   editor.panel                the #panel element, for a part's plain HTML controls
 * Objects with .temp = true (marks, overlays) are never in the work, undo or exports.
 * Adding handler members (each file, once, at load):  Object.assign(window.handler, { name(...) {...} });
 */
(function () {
  'use strict';
  var VERSION = 1;
  var seq = 0;
  var undoStack = [];
  var redoStack = [];
  var resetHooks = [];

  var editor = window.editor = {
    version: VERSION,
    canvas: null,
    mode: 0,
    panel: null,
    props: ['id', 'objType', 'name', 'temp', 'fixed', 'placeholder', 'selectable', 'evented',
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
          if (o.id === id) found = o;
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
      var list = Array.isArray(objOrList) ? objOrList.filter(Boolean) : [objOrList];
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
        version: VERSION, width: c.getWidth(), height: c.getHeight(),
        background: c.backgroundColor || '', objects: objs
      };
    },
    loadWork: function (work) {
      var c = editor.canvas;
      var temps = c.getObjects().filter(function (o) { return o.temp; });
      return new Promise(function (resolve) {
        fabric.util.enlivenObjects(work.objects || [], function (objs) {
          c.discardActiveObject();
          c.clear();
          if (work.width && work.height) editor.size(work.width, work.height);
          c.backgroundColor = work.background || '';
          objs.forEach(function (o) { c.add(o); });
          temps.forEach(function (o) { c.add(o); });
          c.requestRenderAll();
          resolve();
        });
      });
    },
    record: function () {
      undoStack.push(JSON.stringify(editor.work()));
      redoStack.length = 0;
      editor.sync();
    },
    sync: function () {
      editor.emit('iflyplot-sync-editor-data', {
        module: 'canvas',
        data: { undoCount: undoStack.length - 1, redoCount: redoStack.length, content: editor.work() }
      });
    },
    // used by undo/redo (phase 2) and by setContent: the stacks hold JSON snapshots, the first
    // entry is the state the work started from
    stacks: { undo: undoStack, redo: redoStack },
    // sends a data: URL's bytes as iflyplot-base64-chunk events under that name, in the form
    // handleBlobChunk reassembles: each chunk's base64 decodes alone (a multiple of 4 characters),
    // the last carries done "true" and the fields of extra (e.g. snapshot)
    sendChunks: function (name, dataUrl, extra) {
      var b64 = dataUrl.slice(dataUrl.indexOf(',') + 1);
      var size = Math.floor(b64.length * 3 / 4) - (/==$/.test(b64) ? 2 : /=$/.test(b64) ? 1 : 0);
      var step = 65536;
      for (var i = 0; i < b64.length || i === 0; i += step) {
        var last = i + step >= b64.length;
        var msg = { name: name, base64: b64.slice(i, i + step), done: last ? 'true' : 'false', size: size };
        if (last && extra) Object.keys(extra).forEach(function (k) { msg[k] = extra[k]; });
        editor.emit('iflyplot-base64-chunk', msg);
      }
    },
    // the work as a data: URL (temp objects hidden, no selection controls), at the work's size
    exportUrl: function (type, quality) {
      var c = editor.canvas;
      var temps = c.getObjects().filter(function (o) { return o.temp && o.visible; });
      temps.forEach(function (o) { o.visible = false; });
      var format = /png/i.test(type) ? 'png' : 'jpeg';
      var url = c.toDataURL({ format: format, quality: Number(quality) || 0.92, multiplier: 1 });
      temps.forEach(function (o) { o.visible = true; });
      return url;
    },
    toast: function (message) { editor.emit('iflyplot-toast', { message: String(message) }); },
    error: function (type, message) { editor.emit('iflyplot-handle-error', { type: type, message: String(message || '') }); },
    onReset: function (fn) { resetHooks.push(fn); },
    runReset: function () { resetHooks.forEach(function (fn) { fn(); }); },

    start: function () {
      var c = editor.canvas = new fabric.Canvas('c', { preserveObjectStacking: true, backgroundColor: '#ffffff' });
      editor.panel = document.getElementById('panel');
      editor.size(window.innerWidth || 360, window.innerWidth || 360);
      window.addEventListener('resize', fit);
      undoStack.push(JSON.stringify(editor.work()));
      c.requestRenderAll();
      editor.emit('iflyplot-canvas-dom-done', { version: VERSION });
    }
  };

  // the work's pixels stay the canvas's size; only its CSS size follows the page's width
  function fit() {
    var c = editor.canvas;
    var scale = Math.min(1, (window.innerWidth || c.getWidth()) / c.getWidth());
    c.setDimensions({ width: c.getWidth() * scale + 'px', height: c.getHeight() * scale + 'px' }, { cssOnly: true });
  }

  window.handler = window.handler || {};
  Object.assign(window.handler, {
    // the work as a picture, sent back in chunks under name (e.g. 'ExportOriginal')
    exportOriginalCallback: function (name, type, quality) {
      editor.sendChunks(name, editor.exportUrl(type, quality), { snapshot: JSON.stringify(editor.work()) });
    }
  });
})();
