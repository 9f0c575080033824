/* images.js - the editor page's part 3 (pictures and AI results). Uses core.js's editor API; adds its handler members. */
(function () {
  'use strict';
  var compare = null; // the compare tool: {id, orig, next} (states of one picture)
  var hist = null;    // the image-edit history of one picture: {id, list: [states], index}
  var fusion = null;  // the IP fusion result shown over the base picture: {id, preview}
  var busy = null;    // the processing overlay while the AI works on a picture
  var lastAi = null;  // id of the AI picture inserted last
  editor.props.push('objType');

  function isImage(o) { return !!o && o.type === 'image'; }
  function ipImages() { return editor.objects().filter(function (o) { return o.objType === 'ipImage'; }); }
  // the picture the AI tools work on: the selected picture, else the largest one (the base)
  function target() {
    var a = editor.active();
    if (isImage(a) && a.objType !== 'ipImage') return a;
    return editor.objects().filter(function (o) { return isImage(o) && o.objType !== 'ipImage'; })
      .reduce(function (best, o) {
        return !best || o.getScaledWidth() * o.getScaledHeight() > best.getScaledWidth() * best.getScaledHeight() ? o : best;
      }, null);
  }
  function find(id) {
    return editor.byId(id) || editor.objects().filter(function (o) { return o.objectId === id; })[0] || null;
  }
  function state(o) { return { el: o.getElement(), objectId: o.objectId }; }
  // puts a state's pixels into the picture at the picture's size on the canvas
  function show(o, s) {
    var w = o.getScaledWidth();
    var h = o.getScaledHeight();
    o.setElement(s.el);
    o.set({ scaleX: w / o.width, scaleY: h / o.height, objectId: s.objectId });
    o.setCoords();
    editor.canvas.requestRenderAll();
  }
  function fit(img, opts) {
    var c = editor.canvas;
    img.scale(Math.min(1, c.getWidth() / img.width, c.getHeight() / img.height));
    img.set({
      left: opts.left != null ? Number(opts.left) : (c.getWidth() - img.getScaledWidth()) / 2,
      top: opts.top != null ? Number(opts.top) : (c.getHeight() - img.getScaledHeight()) / 2
    });
  }
  function byRatio(ratio) {
    return function (img, opts) {
      img.scale(editor.canvas.getWidth() * Number(ratio) / img.width);
      img.set({ left: Number(opts.left) || 0, top: Number(opts.top) || 0 });
    };
  }
  function insert(id, url, opts, place, objType) {
    opts = opts || {};
    return editor.loadImage(url).then(function (img) {
      img.set({ id: id || undefined, objectId: opts.objectId || id || undefined, objType: objType || 'image' });
      place(img, opts);
      editor.add(img);
      return img;
    }, function (e) {
      editor.error('addImage', e.message);
    });
  }
  // the picture changed from state before: a new step in its image-edit history
  function edited(o, before) {
    if (!hist || hist.id !== o.id) hist = { id: o.id, list: [before], index: 0 };
    hist.list.length = hist.index + 1;
    hist.list.push(state(o));
    hist.index += 1;
    historyEvents();
  }
  function historyEvents() {
    editor.emit('iflyplot-sync-editor-data', {
      module: 'imageEdit', data: { undoCount: hist.index, redoCount: hist.list.length - 1 - hist.index }
    });
    editor.emit('iflyplot-imageEdit-history-stack-changed', { objectId: hist.list[hist.index].objectId || hist.id });
  }
  function step(d) {
    var o = hist && editor.byId(hist.id);
    if (!o || !hist.list[hist.index + d]) return;
    hist.index += d;
    show(o, hist.list[hist.index]);
    editor.record();
    historyEvents();
  }
  function hideBusy() {
    if (busy) editor.canvas.remove(busy);
    busy = null;
    editor.canvas.requestRenderAll();
  }
  function endFusion() {
    if (fusion) editor.canvas.remove(fusion.preview);
    fusion = null;
  }
  function ipList() {
    editor.emit('iflyplot-ip-image-list', ipImages().map(function (o) { return o.objectId || o.id; }));
  }

  editor.onReset(function () {
    if (compare) window.handler.applyCompareResult();
    endFusion();
    hideBusy();
  });

  Object.assign(window.handler, {
    insertImage: function (id, url, opts) { insert(id, url, opts, fit); },
    insertImageByWidthRatio: function (id, url, ratio, opts) { insert(id, url, opts, byRatio(ratio)); },
    // the user's IP character, placed for the fusion at a third of the work's width
    insertIpImage: function (url) {
      insert(null, url, {}, function (img, opts) {
        byRatio(1 / 3)(img, opts);
        img.set({
          left: (editor.canvas.getWidth() - img.getScaledWidth()) / 2,
          top: (editor.canvas.getHeight() - img.getScaledHeight()) / 2
        });
      }, 'ipImage').then(ipList);
    },
    // the app's mark on a picture, at a share of the work's width
    insertIpImageByWidthRatio: function (id, url, ratio, opts) { insert(id, url, opts, byRatio(ratio), 'ipLogo'); },
    addImage: function (id, url, center) { insert(id, url, center ? {} : { left: 0, top: 0 }, fit); },
    updateImageSrc: function (id, url) {
      var o = find(id);
      if (!isImage(o)) return;
      editor.loadImage(url).then(function (img) {
        var s = { el: img.getElement(), objectId: o.objectId };
        if (o.missing) {  // the file of a picture loaded without it (core's loadWork): no edit step
          delete o.missing;
          o.setElement(s.el, { width: o.width, height: o.height });
          editor.canvas.requestRenderAll();
          editor.stacks.undo[editor.stacks.undo.length - 1] = JSON.stringify(editor.work());
          editor.sync();
          return;
        }
        if (compare && compare.id === o.id) {
          compare.next = s;
          show(o, s);
          return;
        }
        var before = state(o);
        show(o, s);
        editor.record();
        edited(o, before);
      }, function (e) {
        editor.error('updateImageSrc', e.message);
      });
    },
    // an AI result (e.g. a cut-out) goes over the picture it was made from, at that picture's size
    insertAIImage: function (id, url) {
      var src = target();
      insert(id, url, { objectId: id }, function (img) {
        if (!src) return fit(img, {});
        img.set({
          left: src.left, top: src.top, angle: src.angle, originX: src.originX, originY: src.originY,
          scaleX: src.getScaledWidth() / img.width, scaleY: src.getScaledHeight() / img.height
        });
      }, 'aiImage').then(function (img) { if (img) lastAi = img.id; });
    },
    // the AI picture now shows its uploaded copy
    updateAIImage: function (url) {
      var o = lastAi && editor.byId(lastAi);
      if (!o) return;
      editor.loadImage(url).then(function (img) {
        show(o, { el: img.getElement(), objectId: o.objectId });
        editor.record();
      }, function (e) {
        editor.error('updateAIImage', e.message);
      });
    },
    hideProgress: hideBusy,
    // opens the image-edit history of the picture the tools work on
    openImageSettings: function () {
      var o = target();
      if (!o) return;
      if (!hist || hist.id !== o.id) hist = { id: o.id, list: [state(o)], index: 0 };
      historyEvents();
    },
    openImageCompare: function () {
      var o = target();
      compare = o ? { id: o.id, orig: state(o), next: null } : null;
    },
    // start: the original is shown while pressed; else the new picture again
    imageCompare: function (start) {
      var o = compare && compare.next && editor.byId(compare.id);
      if (o) show(o, start ? compare.orig : compare.next);
    },
    setCompareNewImageUrl: function (url, objectId) {
      var o = compare && editor.byId(compare.id);
      if (!o) return;
      editor.loadImage(url).then(function (img) {
        compare.next = { el: img.getElement(), objectId: objectId || o.objectId };
        show(o, compare.next);
      }, function (e) {
        editor.error('setCompareNewImageUrl', e.message);
      });
    },
    applyCompareResult: function () {
      var c = compare;
      var o = c && editor.byId(c.id);
      compare = null;
      if (!o || !c.next) return;
      show(o, c.next);
      editor.record();
      edited(o, c.orig);
    },
    resetCompareOverlay: function () {
      var o = compare && editor.byId(compare.id);
      if (!o) return;
      show(o, compare.orig);
      compare.next = null;
    },
    imageEditUndo: function () { step(-1); },
    imageEditRedo: function () { step(1); },
    // the edited picture's own pixels (its full size) as chunks under name
    imageEditExportCurrentImage: function (name) {
      var o = (hist && editor.byId(hist.id)) || target();
      if (!o) return;
      var el = o.getElement();
      var out = document.createElement('canvas');
      out.width = el.naturalWidth || el.width;
      out.height = el.naturalHeight || el.height;
      out.getContext('2d').drawImage(el, 0, 0);
      editor.sendChunks(name, out.toDataURL('image/png'));
    },
    getCurrentImageEditImageObjectId: function () {
      var o = (hist && editor.byId(hist.id)) || target();
      return { id: o ? o.id : null, objectId: o ? (o.objectId || o.id) : null };
    },
    // the fusion result at url is shown over the base picture until it is applied
    openIpFusion: function (url) {
      var base = target();
      if (!base) return;
      editor.loadImage(url).then(function (img) {
        endFusion();
        img.set({
          temp: true, selectable: false, evented: false, left: base.left, top: base.top, angle: base.angle,
          originX: base.originX, originY: base.originY,
          scaleX: base.getScaledWidth() / img.width, scaleY: base.getScaledHeight() / img.height
        });
        fusion = { id: base.id, preview: img };
        editor.canvas.add(img);
        editor.canvas.requestRenderAll();
      }, function (e) {
        editor.error('openIpFusion', e.message);
      });
    },
    // the work without the IP pictures, their places marked as the selection, as chunks under name;
    // the fusion then runs on it (processing overlay until hideProgress)
    getBaseImageWithIpSelection: function (name) {
      var c = editor.canvas;
      var ips = ipImages();
      var hidden = c.getObjects().filter(function (o) { return (o.temp || o.objType === 'ipImage') && o.visible; });
      hidden.forEach(function (o) { o.visible = false; });
      var out = c.toCanvasElement(1);
      hidden.forEach(function (o) { o.visible = true; });
      var ctx = out.getContext('2d');
      ctx.strokeStyle = '#ff0000';
      ctx.lineWidth = 6;
      ips.forEach(function (o) {
        var r = o.getBoundingRect(true, true);
        ctx.strokeRect(r.left, r.top, r.width, r.height);
      });
      editor.sendChunks(name, out.toDataURL('image/jpeg', 0.92));
      var base = target();
      if (base) {
        hideBusy();
        var r = base.getBoundingRect(true, true);
        busy = new fabric.Rect({
          temp: true, selectable: false, evented: false, left: r.left, top: r.top, width: r.width, height: r.height,
          fill: 'rgba(0,0,0,0.4)', strokeWidth: 0
        });
        c.add(busy);
        c.requestRenderAll();
      }
      editor.emit('iflyplot-ai-generate-start', { objectId: base ? base.objectId || base.id : null, module: 'ipFusion' });
    },
    // the base picture takes the fusion result; the IP pictures are in it now
    applyIpFusionImage: function () {
      var base = fusion && editor.byId(fusion.id);
      if (!base) return;
      var before = state(base);
      show(base, { el: fusion.preview.getElement(), objectId: base.objectId });
      endFusion();
      hideBusy();
      ipImages().forEach(function (o) { editor.canvas.remove(o); });
      editor.record();
      edited(base, before);
      ipList();
    }
  });

  // the picture (by id or objectId) shows the file at url in place of its pixels, keeping its crop
  // and its size on the canvas; map.objectId is its new object id (EditorFabricBaseFragment.updateEditorImage)
  editor.updateImage = function (id, url, map) {
    var o = find(id);
    if (!isImage(o)) return;
    editor.loadImage(url).then(function (img) {
      var el = o.getElement();
      var k = img.width / (el.naturalWidth || el.width);
      var keep = {
        cropX: (o.cropX || 0) * k, cropY: (o.cropY || 0) * k, width: o.width * k, height: o.height * k,
        scaleX: o.scaleX / k, scaleY: o.scaleY / k
      };
      o.setElement(img.getElement(), keep);
      if (map && map.objectId) o.objectId = map.objectId;
      o.setCoords();
      editor.canvas.requestRenderAll();
      editor.record();
    }, function (e) {
      editor.error('updateImage', e.message);
    });
  };
  // the image-edit tool's picture (EditorCallJsHelper.updateSecondEditorImageSrc): a new step in its history
  window.secondEditor = Object.assign(window.secondEditor || {}, { updateImageSrc: window.handler.updateImageSrc });
})();
