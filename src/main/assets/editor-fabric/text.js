/* text.js - the editor page's part 2 (text). Uses core.js's editor API; adds its handler members. */
(function () {
  'use strict';
  var MIN_FONT = 12;
  var DEFAULT_TEXT = 'Text';
  var fonts = []; // families the app registered and the page loaded, in order (applyFont's index - 1)
  var SHADOWS = {
    hard: { color: 'rgba(0,0,0,0.6)', blur: 0, offsetX: 4, offsetY: 4 },
    soft: { color: 'rgba(0,0,0,0.5)', blur: 12, offsetX: 2, offsetY: 2 }
  };
  editor.props.push('shadowType', 'backgroundRadius');

  function isText(o) { return !!o && (o.type === 'textbox' || o.type === 'i-text' || o.type === 'text'); }
  // the text object of that id, or the selected one when no id is given
  function text(id) {
    var o = id ? editor.byId(id) : editor.active();
    return isText(o) ? o : null;
  }
  function maxFont() {
    var c = editor.canvas;
    return Math.max(MIN_FONT, Math.round(Math.min(c.getWidth(), c.getHeight()) / 2));
  }
  function clampFont(size) { return Math.min(maxFont(), Math.max(MIN_FONT, Math.round(Number(size) || MIN_FONT))); }
  // the fields of the app's TextDataItem
  function data(o) {
    return {
      id: o.id, type: o.type, text: o.text, fontSize: Math.round(o.fontSize), fontWeight: String(o.fontWeight),
      fontFamily: o.fontFamily, fontStyle: o.fontStyle, lineHeight: o.lineHeight, charSpacing: o.charSpacing,
      textAlign: o.textAlign, underline: !!o.underline, overline: !!o.overline, linethrough: !!o.linethrough,
      fill: o.fill, stroke: o.stroke || null, strokeWidth: o.strokeWidth, opacity: o.opacity,
      backgroundRadius: o.backgroundRadius || 0, shadowType: o.shadowType || null, backgroundColor: o.backgroundColor || null
    };
  }
  editor.describe.textbox = data; // a tapped text's click carries its data
  // the app's position u (UTF-16 units, as Java counts) as the text's character (grapheme) index
  function at(o, u) {
    var i = 0;
    for (var n = 0; i < o._text.length && n + o._text[i].length <= u; i++) n += o._text[i].length;
    return i;
  }
  function limits() { editor.emit('iflyplot-set-font-size-limit', { minFontSize: MIN_FONT, maxFontSize: maxFont() }); }
  function changed(o) {
    o.initDimensions();
    o.setCoords();
    o.dirty = true;
    editor.canvas.requestRenderAll();
  }
  function set(o, props) {
    Object.keys(props || {}).forEach(function (k) {
      var v = props[k];
      if (k === 'id') return;
      if (k === 'fontSize') v = clampFont(v);
      if (k === 'text') v = String(v);
      if (k === 'shadowType') o.set('shadow', SHADOWS[v] ? new fabric.Shadow(SHADOWS[v]) : null);
      o.set(k, v);
    });
    changed(o);
  }
  function create(props) {
    var c = editor.canvas;
    var o = new fabric.Textbox(DEFAULT_TEXT, {
      objType: 'text', fontFamily: fonts[0] || 'sans-serif', fontSize: clampFont(c.getWidth() / 10),
      fill: '#000000', textAlign: 'center', width: c.getWidth() * 0.6
    });
    set(o, props);
    o.set({ left: (c.getWidth() - o.getScaledWidth()) / 2, top: (c.getHeight() - o.getScaledHeight()) / 2 });
    editor.add(o);
    limits();
    editor.emit('iflyplot-text-created', data(o));
    return o;
  }
  function register(name, url) {
    return new FontFace(name, 'url("' + url + '")').load().then(function (face) {
      document.fonts.add(face);
      if (fonts.indexOf(name) < 0) fonts.push(name);
      fabric.util.clearFabricFontCache(name);
      editor.canvas.getObjects().forEach(function (o) { if (isText(o)) changed(o); });
      editor.emit('iflyplot-font-name-loaded', { fontName: name, result: 'true' });
    }, function () {
      editor.emit('iflyplot-font-name-loaded', { fontName: name, result: 'false' });
    });
  }

  // the canvas is made by editor.start() after this script: its text events are hooked then
  document.addEventListener('DOMContentLoaded', function () {
    var c = editor.canvas;
    c.on('text:editing:entered', function (e) { editor.emit('iflyplot-text-enter-edit', data(e.target)); });
    c.on('text:editing:exited', function () { editor.record(); });
    function selected(e) {
      var o = e.selected && e.selected.length === 1 ? e.selected[0] : null;
      if (isText(o)) {
        limits();
        editor.emit('iflyplot-text-selected', data(o));
      }
    }
    c.on('selection:created', selected);
    c.on('selection:updated', selected);
    // a text is scaled by its font size (within the limits), not stretched
    c.on('object:scaling', function (e) {
      var o = e.target;
      if (!isText(o)) return;
      o.set({ fontSize: clampFont(o.fontSize * o.scaleY), width: o.width * o.scaleX, scaleX: 1, scaleY: 1 });
      changed(o);
      editor.emit('iflyplot-text-scaling', data(o));
    });
  });

  // read by the app through evaluateJavascript (EditorCallJsHelper.getTextData)
  editor.getTextData = function (id) {
    var o = text(id);
    return o ? data(o) : null;
  };

  Object.assign(window.handler, {
    createTextElement: function () { create({}); },
    // an action on the selected text with its properties; 'create' (or no selected text) makes one
    updateTextElement: function (action, props) {
      var o = text(props && props.id);
      if (action === 'create' || !o) {
        create(props);
        return;
      }
      set(o, props);
      editor.record();
    },
    setTextData: function (props, id) {
      var o = text(id);
      if (!o) return;
      set(o, props);
      editor.record();
    },
    // replaces the characters start..end with txt; the styles of the other characters stay
    editTextContent: function (txt, start, end, id) {
      var o = text(id);
      if (!o) return;
      start = at(o, start);
      end = Math.max(start, at(o, end));
      o.insertChars(String(txt), undefined, start, end);
      changed(o);
      editor.record();
    },
    // the styles every character of start..end has in common
    getTextStyles: function (start, end, id) {
      var o = text(id);
      var out = {};
      if (!o) return out;
      start = at(o, start);
      end = at(o, end);
      var full = o.getSelectionStyles(start, end, true);
      var own = o.getSelectionStyles(start, end, false);
      var list = full.map(function (s, i) { return Object.assign(s, own[i]); });
      if (!list.length) return out;
      Object.keys(list[0]).forEach(function (k) {
        var v = JSON.stringify(list[0][k]);
        if (list.every(function (s) { return JSON.stringify(s[k]) === v; })) out[k] = list[0][k];
      });
      return out;
    },
    // styles on start..end; a highlight is drawn as the characters' background, null removes a style
    setTextStyles: function (styles, start, end, id) {
      var o = text(id);
      if (!o) return;
      var s = Object.assign({}, styles);
      if ('highlight' in s) s.textBackgroundColor = s.highlight ? s.highlight.color : null;
      o.setSelectionStyles(s, at(o, start), at(o, end));
      Object.keys(o.styles).forEach(function (line) {
        Object.keys(o.styles[line]).forEach(function (ch) {
          var d = o.styles[line][ch];
          Object.keys(d).forEach(function (k) { if (d[k] === null || d[k] === undefined) delete d[k]; });
        });
      });
      changed(o);
      editor.record();
    },
    loadFont: function (id, uri) { register(id, uri); },
    setFontFace: function (face, url) { register(face, url); },
    // index is the font picker's position plus one
    applyFont: function (index) {
      var name = fonts[index - 1];
      var o = editor.active();
      if (!name || !o || o.fontFamily === undefined) return;
      o.set('fontFamily', name);
      if (isText(o)) changed(o);
      editor.canvas.requestRenderAll();
      editor.record();
    },
    selectTopMostText: function () {
      var list = editor.objects().filter(isText);
      if (!list.length) return;
      editor.clearSel();
      editor.select(list[list.length - 1]);
    },
    // the template's title placeholder is opened for typing
    editTextTemplate: function () {
      var o = editor.objects().filter(function (x) { return isText(x) && x.placeholder; }).pop();
      if (!o) return;
      editor.select(o);
      o.enterEditing();
      o.selectAll();
      editor.canvas.requestRenderAll();
    }
  });
})();
