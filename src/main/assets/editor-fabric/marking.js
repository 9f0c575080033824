/* marking.js - the editor page's part 4 (marking areas for the AI tools). Uses core.js's editor API; adds its handler members.
 *
 * Marks are temp objects on the canvas, drawn by the user while a marking mode is on (objects are then
 * neither picked nor moved): erase areas (startDragEraseSelection(1), rectangles) and text-edit areas
 * (startDragEraseSelection(3) / switchTextEditMode('rect' | 'brush')). A click on a mark removes it. Each
 * change is reported as iflyplot-selection-count-callback {totalCount, action: add|remove|clear, index}.
 * A selection's info is {type: rect|brush, seqNum, box: [x1, y1, x2, y2], mask}: box in the pixels of the
 * image it lies on, mask (brush marks) that image's mask as run lengths {size: [h, w], counts}, column by
 * column, starting with unmarked pixels; getEraseArea / getModifyAreaText (and the "ERASEOriginal" export)
 * send the marks as a picture (white on black, the image's size) in iflyplot-base64-chunk messages under the given name.
 * The eraser (startEraser) cuts its strokes out of the image's pixels.
 * aiAutoErase cuts out the image through the backend (oss/files/presigned-upload, canvas/v1/image/cutout,
 * polling canvas/v1/image/{id}) at editor.apiHost, UrlBSHost's host, and answers iflyplot-ai-generate-end.
 */
(function () {
  'use strict';
  var sets = { erase: [], text: [] };
  var targets = {};          // set -> id of the image its marks refer to (after an AI result)
  var state = null;          // {set, kind} while marking or erasing
  var saved = null;          // the canvas's pick settings while marking
  var down = null;           // the drag in progress: {x, y, far}
  var drawing = null;        // the rectangle being drawn
  var hooked = false;
  var textKind = 'rect', brushWidth = 20, eraserWidth = 20, eraserTarget = null;
  var ignore = null;         // the undo state when ignore mode began
  var COLORS = { erase: 'rgba(255,60,60,0.45)', text: 'rgba(60,120,255,0.45)', eraser: 'rgba(255,255,255,0.8)' };
  editor.apiHost = editor.apiHost || 'https://cn.app-host.example';

  function canvas() { return editor.canvas; }
  function images() { return editor.objects().filter(function (o) { return o.type === 'image'; }); }

  // the image marks of a set refer to: the one named by an AI result, the active one, the top-most under
  // the mark, the top-most one
  function imageFor(set, mark) {
    var named = targets[set] && editor.byId(targets[set]);
    if (named) return named;
    var a = editor.active();
    if (a && a.type === 'image') return a;
    var all = images().reverse();
    var under = mark && all.filter(function (o) { return o.containsPoint(mark.getCenterPoint()); })[0];
    return under || all[0] || null;
  }

  function pixelSize(img) {
    if (!img) return { w: canvas().getWidth(), h: canvas().getHeight() };
    var el = img.getElement();
    return { w: el.naturalWidth || el.width, h: el.naturalHeight || el.height };
  }

  // canvas coordinates -> the image's pixels (its element, before cropping)
  function imageMatrix(img) {
    if (!img) return [1, 0, 0, 1, 0, 0];
    var inv = fabric.util.invertTransform(img.calcTransformMatrix());
    return fabric.util.multiplyTransformMatrices(
      [1, 0, 0, 1, img.width / 2 + (img.cropX || 0), img.height / 2 + (img.cropY || 0)], inv);
  }

  function box(mark, img) {
    var m = imageMatrix(img), s = pixelSize(img);
    var pts = mark.getCoords(true, true).map(function (p) { return fabric.util.transformPoint(p, m); });
    var xs = pts.map(function (p) { return p.x; }), ys = pts.map(function (p) { return p.y; });
    function clamp(v, max) { return Math.round(Math.max(0, Math.min(max, v))); }
    return [clamp(Math.min.apply(null, xs), s.w), clamp(Math.min.apply(null, ys), s.h),
      clamp(Math.max.apply(null, xs), s.w), clamp(Math.max.apply(null, ys), s.h)];
  }

  // draws the marks solid white into ctx (with ctx's compositing), in the image's pixels
  function paint(ctx, marks, img) {
    var m = imageMatrix(img);
    ctx.save();
    ctx.transform(m[0], m[1], m[2], m[3], m[4], m[5]);
    marks.forEach(function (o) {
      var keep = { fill: o.fill, stroke: o.stroke, opacity: o.opacity, globalCompositeOperation: o.globalCompositeOperation };
      o.set({ fill: o.type === 'rect' ? '#ffffff' : null, stroke: '#ffffff', opacity: 1, globalCompositeOperation: ctx.globalCompositeOperation });
      o.render(ctx);
      o.set(keep);
    });
    ctx.restore();
  }

  function maskCanvas(marks, img) {
    var s = pixelSize(img), el = document.createElement('canvas');
    el.width = s.w;
    el.height = s.h;
    var ctx = el.getContext('2d');
    ctx.fillStyle = '#000000';
    ctx.fillRect(0, 0, s.w, s.h);
    paint(ctx, marks, img);
    return el;
  }

  function rle(el) {
    var w = el.width, h = el.height, d = el.getContext('2d').getImageData(0, 0, w, h).data;
    var counts = [], cur = 0, run = 0;
    for (var x = 0; x < w; x++) {
      for (var y = 0; y < h; y++) {
        var v = d[(y * w + x) * 4] > 127 ? 1 : 0;
        if (v !== cur) { counts.push(run); run = 0; cur = v; }
        run++;
      }
    }
    counts.push(run);
    return { size: [h, w], counts: counts };
  }

  function info(set) {
    return sets[set].map(function (o, i) {
      var img = imageFor(set, o);
      return { type: o.markKind, seqNum: i, box: box(o, img), mask: o.markKind === 'brush' ? rle(maskCanvas([o], img)) : null };
    });
  }

  function sendMask(set, name, type, quality) {
    var img = imageFor(set, sets[set][0]);
    editor.sendChunks(name, maskCanvas(sets[set], img).toDataURL(/jpe?g/i.test(type) ? 'image/jpeg' : 'image/png', quality));
  }

  function counted(set, action, index) {
    editor.emit('iflyplot-selection-count-callback', { totalCount: sets[set].length, action: action, index: index });
  }

  function addMark(set, o, kind) {
    o.markKind = kind;
    sets[set].push(o);
    counted(set, 'add', sets[set].length - 1);
  }

  function removeAt(set, p) {
    for (var i = sets[set].length - 1; i >= 0; i--) {
      if (sets[set][i].containsPoint(p)) {
        canvas().remove(sets[set][i]);
        sets[set].splice(i, 1);
        canvas().requestRenderAll();
        counted(set, 'remove', i);
        return;
      }
    }
  }

  function clear(set) {
    sets[set].forEach(function (o) { canvas().remove(o); });
    sets[set] = [];
    canvas().requestRenderAll();
    counted(set, 'clear', 0);
  }

  function temp(o) {
    o.set({ temp: true, selectable: false, evented: false, objectCaching: false, excludeFromExport: true });
    return o;
  }

  // the element's pixels as a canvas
  function pixels(img) {
    var s = pixelSize(img), el = document.createElement('canvas');
    el.width = s.w;
    el.height = s.h;
    el.getContext('2d').drawImage(img.getElement(), 0, 0);
    return el;
  }

  function erase(path) {
    canvas().remove(path);
    var img = editor.byId(eraserTarget);
    if (!img) return;
    var el = pixels(img), ctx = el.getContext('2d');
    ctx.globalCompositeOperation = 'destination-out';
    paint(ctx, [path], img);
    img.setElement(el);
    img.dirty = true;
    canvas().requestRenderAll();
    editor.record();
  }

  function hook() {
    if (hooked) return;
    hooked = true;
    var c = canvas();
    c.on('mouse:down', function (o) {
      if (!state) return;
      var p = c.getPointer(o.e);
      down = { x: p.x, y: p.y, far: false };
      if (state.kind === 'rect') {
        drawing = temp(new fabric.Rect({ left: p.x, top: p.y, width: 0, height: 0, fill: COLORS[state.set], strokeWidth: 0 }));
        c.add(drawing);
      }
    });
    c.on('mouse:move', function (o) {
      if (!state || !down) return;
      var p = c.getPointer(o.e);
      if (Math.abs(p.x - down.x) + Math.abs(p.y - down.y) > 4) down.far = true;
      if (drawing) {
        drawing.set({ left: Math.min(p.x, down.x), top: Math.min(p.y, down.y), width: Math.abs(p.x - down.x), height: Math.abs(p.y - down.y) });
        drawing.setCoords();
        c.requestRenderAll();
      }
    });
    c.on('path:created', function (o) {
      if (!state) return;
      temp(o.path);
      if (!down || !down.far) c.remove(o.path);
      else if (state.set === 'eraser') erase(o.path);
      else addMark(state.set, o.path, 'brush');
    });
    c.on('mouse:up', function (o) {
      if (!state || !down) return;
      var far = down.far;
      if (drawing && far) addMark(state.set, drawing, 'rect');
      else if (drawing) c.remove(drawing);
      if (!far && state.set !== 'eraser') removeAt(state.set, c.getPointer(o.e));
      drawing = null;
      down = null;
    });
  }

  function start(set, kind) {
    stop();
    hook();
    var c = canvas();
    saved = { selection: c.selection, skipTargetFind: c.skipTargetFind };
    c.discardActiveObject();
    c.selection = false;
    c.skipTargetFind = true;
    state = { set: set, kind: kind };
    if (kind !== 'rect') {
      c.freeDrawingBrush = new fabric.PencilBrush(c);
      c.freeDrawingBrush.color = COLORS[set];
      c.freeDrawingBrush.width = set === 'eraser' ? eraserWidth : brushWidth;
      c.isDrawingMode = true;
    }
    c.requestRenderAll();
  }

  function stop() {
    if (!state) return;
    var c = canvas();
    c.isDrawingMode = false;
    c.selection = saved.selection;
    c.skipTargetFind = saved.skipTargetFind;
    state = null;
    c.requestRenderAll();
  }

  function brush(set, width) {
    if (state && state.set === set && state.kind !== 'rect') canvas().freeDrawingBrush.width = width;
  }

  // the backend, as the app calls it (BaseDto envelope; the user's token in Authorization)
  function api(method, path, body) {
    return fetch(editor.apiHost + '/api/' + path, {
      method: method,
      headers: { 'Content-Type': 'application/json', Authorization: editor.token() },
      body: body ? JSON.stringify(body) : undefined
    }).then(function (r) { return r.json(); }).then(function (d) {
      if (d.code !== 0) throw d;
      return d.data;
    });
  }

  function upload(img) {
    if (img.objectId) return Promise.resolve(img.objectId);
    return new Promise(function (ok) { pixels(img).toBlob(ok, 'image/png'); }).then(function (blob) {
      return api('POST', 'oss/files/presigned-upload', { filename: img.id + '.png', contentType: 'image/png' }).then(function (d) {
        return fetch(d.presignedUrl, { method: 'PUT', headers: { 'Content-Type': 'image/png' }, body: blob })
          .then(function () { return d.objectId; });
      });
    });
  }

  function poll(taskId) {
    return api('GET', 'canvas/v1/image/' + taskId).then(function (s) {
      if (s.status === 'COMPLETED') return s;
      if (s.status === 'FAILED') throw { code: s.code, message: s.errorMessage };
      return new Promise(function (ok) { setTimeout(ok, 1000); }).then(function () { return poll(taskId); });
    });
  }

  var exportOriginal = window.handler.exportOriginalCallback;

  editor.onReset(function () {
    stop();
    if (sets.erase.length) clear('erase');
    if (sets.text.length) clear('text');
  });

  Object.assign(window.handler, {
    // text-edit areas: 'rect' draws rectangles, 'brush' free strokes, '' stops drawing
    switchTextEditMode: function (mode) {
      textKind = mode;
      if (mode) start('text', mode);
      else if (state && state.set === 'text') stop();
    },
    setTextEditBrushWidth: function (width) {
      brushWidth = Number(width);
      brush('text', brushWidth);
    },
    getTextEditSelectionsInfo: function () { return info('text'); },
    clearTextEditSelections: function () { clear('text'); },
    getModifyAreaText: function (name) { sendMask('text', name); },
    // the modify-text result (image objectId) arrived: its marks are done, later ones refer to it
    endAIModifyAreaText: function (objectId) {
      targets.text = objectId;
      clear('text');
    },
    // the eraser cuts its strokes out of the selected (or only) image
    startEraser: function (options) {
      eraserWidth = Number((options || {}).width) || eraserWidth;
      var img = imageFor('eraser');
      eraserTarget = img && img.id;
      start('eraser', 'eraser');
    },
    setEraserOptions: function (options) {
      eraserWidth = Number(options.width);
      brush('eraser', eraserWidth);
    },
    endEraser: function () {
      if (state && state.set === 'eraser') stop();
    },
    // the erased image (PNG, transparent where erased) in chunks
    uploadManualEraseImage: function () {
      var img = editor.byId(eraserTarget) || imageFor('eraser');
      if (img) editor.sendChunks('ManualEraseOriginal', pixels(img).toDataURL('image/png'));
    },
    // erase areas (mode 1); mode 3 marks text-edit areas
    startDragEraseSelection: function (mode) {
      if (Number(mode) === 3) start('text', textKind || 'rect');
      else start('erase', 'rect');
    },
    stopDragEraseSelection: function () {
      stop();
      clear('erase');
    },
    getEraseArea: function (name) { sendMask('erase', name); },
    // the area erase's export (EditorFabricBaseFragment.onSelectedAreaLoaded) is uploaded as the
    // request's marked picture: it is the erase areas' mask; every other export is core's
    exportOriginalCallback: function (name, type, quality) {
      if (name === 'ERASEOriginal') sendMask('erase', name, type, quality);
      else exportOriginal(name, type, quality);
    },
    getEraseAreaSelectionsInfo: function () { return info('erase'); },
    // the erase result was inserted as aiImageId: the areas are done, later ones refer to it
    endAIEraseArea: function (aiImageId, originalTaskId) {
      targets.erase = aiImageId;
      clear('erase');
    },
    // cuts out the selected (or only) image through the backend; answers iflyplot-ai-generate-end
    aiAutoErase: function (clickType) {
      var img = imageFor();
      if (!img) {
        editor.emit('iflyplot-ai-generate-end', { success: false, code: -1 });
        return;
      }
      editor.emit('iflyplot-ai-generate-start', { id: img.id, type: clickType });
      var source;
      upload(img).then(function (objectId) {
        source = objectId;
        return api('POST', 'canvas/v1/image/cutout', { sourceObjectIds: [objectId] });
      }).then(function (d) { return poll(d.targetImageId); }).then(function (s) {
        editor.emit('iflyplot-ai-generate-end', { success: true, code: 0, objectId: s.objectId, oriObjectId: source, oriId: img.id });
      }).catch(function (e) {
        editor.emit('iflyplot-ai-generate-end', { success: false, code: e.code || -1, message: e.code ? e.message : undefined });
      });
    },
    // while a tool is open its steps are held apart: exitIgnoreMode(true) keeps them as one undo
    // step, exitIgnoreMode(false) puts the work back as it was when the tool opened
    enterIgnoreMode: function () {
      ignore = { undo: editor.stacks.undo.length, redo: editor.stacks.redo.slice() };
    },
    exitIgnoreMode: function (keep) {
      if (!ignore) return;
      var undo = editor.stacks.undo, redo = editor.stacks.redo, at = ignore;
      ignore = null;
      if (undo.length <= at.undo) return;
      if (keep) {
        undo.splice(at.undo, undo.length - at.undo - 1);
        editor.sync();
        return;
      }
      undo.length = at.undo;
      redo.length = 0;
      Array.prototype.push.apply(redo, at.redo);
      editor.loadWork(JSON.parse(undo[undo.length - 1])).then(editor.sync);
    },
    // true when an image is active, or the work's only image, which is then selected
    hasAutoSelectedImgObj: function () {
      var a = editor.active();
      if (a && a.type === 'image') return true;
      var all = images();
      if (all.length !== 1) return false;
      editor.select(all[0]);
      return true;
    }
  });
})();
