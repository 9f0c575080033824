/* charts.js - the editor page's part 5 (charts). Uses core.js's editor API; adds its handler members.
 * A chart on the canvas is a fabric.Chart (type "chart"): a picture that echarts draws from its
 * chartOption (the echarts option the chart screen and the chart templates hand on).
 * The route #/chart-editor is the chart screen's editor: a plain table of the chart's data (one
 * row per category, one column per series) with a live preview. */
(function () {
  'use strict';
  var editor = window.editor;
  var CHART_W = 800, CHART_H = 600, PREVIEW_H = 240;
  var MAX_ROWS = 30, MAX_SERIES = 10;
  var PRESETS = ['bar', 'line', 'pie'];

  function asObject(v) {
    if (typeof v === 'string') { try { return JSON.parse(v); } catch (e) { return {}; } }
    return v || {};
  }

  // echarts draws the option once, without animation, onto a canvas of w x h, laid out at the size
  // it is shown (editor.ratio canvas pixels per CSS pixel), but no lower than the preview's 240 CSS
  // pixels, so its words read and its plot keeps the room it has in the preview
  function renderChart(option, w, h) {
    var k = Math.min(editor.ratio, h / PREVIEW_H);
    var div = document.createElement('div');
    div.style.cssText = 'position:absolute;left:-10000px;top:0;width:' + w / k + 'px;height:' + h / k + 'px';
    document.body.appendChild(div);
    var chart = echarts.init(div, null, { renderer: 'canvas', width: w / k, height: h / k, devicePixelRatio: k });
    chart.setOption(Object.assign({ backgroundColor: '#ffffff' }, option, { animation: false }));
    var el = document.createElement('canvas');
    el.width = w;
    el.height = h;
    el.getContext('2d').drawImage(chart.getRenderedCanvas({ pixelRatio: k, backgroundColor: '#ffffff' }), 0, 0, w, h);
    chart.dispose();
    div.remove();
    return el;
  }

  fabric.Chart = fabric.util.createClass(fabric.Image, {
    type: 'chart',
    toObject: function (extra) {
      var o = this.callSuper('toObject', ['chartOption'].concat(extra || []));
      delete o.src;   // drawn again from chartOption
      return o;
    }
  });
  fabric.Chart.fromObject = function (object, callback) {
    var o = fabric.util.object.clone(object);
    delete o.src;
    callback(new fabric.Chart(renderChart(o.chartOption || {}, o.width || CHART_W, o.height || CHART_H), o));
  };
  editor.describe.chart = function (obj) {
    return { id: obj.id, type: 'chart', chartOption: obj.chartOption };
  };

  // ---- the chart editor route: the option's data as categories x series

  var model = null;   // {option, categories: [name], series: [{name, type, values: [number]}]}

  function categoryAxis(option) {
    var axes = [].concat(option.xAxis || [], option.yAxis || []);
    return axes.filter(function (a) { return a && (a.type === 'category' || Array.isArray(a.data)); })[0] || null;
  }

  function toModel(option) {
    var series = [].concat(option.series || []);
    var axis = categoryAxis(option);
    var categories = axis && axis.data ? axis.data.map(String) : [];
    var pie = series.length && series[0].type === 'pie';
    if (pie) categories = (series[0].data || []).map(function (d) { return String(d && d.name !== undefined ? d.name : ''); });
    return {
      option: option,
      categories: categories,
      series: series.map(function (s, i) {
        var data = s.data || [];
        return {
          name: s.name !== undefined ? String(s.name) : 'Series ' + (i + 1), type: s.type || 'bar',
          values: categories.map(function (c, j) {
            var d = data[j];
            return Number(d && typeof d === 'object' ? d.value : d) || 0;
          })
        };
      })
    };
  }

  function toOption(m) {
    var option = JSON.parse(JSON.stringify(m.option));
    var axis = categoryAxis(option);
    if (axis) axis.data = m.categories.slice();
    var old = [].concat(option.series || []);
    option.series = m.series.map(function (s, i) {
      var out = Object.assign({}, old[i] || {}, { name: s.name, type: s.type });
      out.data = s.type === 'pie'
        ? m.categories.map(function (c, j) { return { name: c, value: s.values[j] }; })
        : s.values.slice();
      return out;
    });
    return option;
  }

  function applyPreset(type) {
    var option = toOption(model);
    if (type === 'pie') {
      delete option.xAxis;
      delete option.yAxis;
    } else if (!categoryAxis(option)) {
      option.xAxis = { type: 'category' };
      option.yAxis = { type: 'value' };
    }
    model.series.forEach(function (s) { s.type = type; });
    model.option = option;
  }

  var preview = null;

  function render() {
    var root = document.getElementById('chart-editor');
    if (!model) { root.textContent = 'No chart'; return; }
    if (!preview) {
      root.innerHTML = '<div id="chart-preview" style="width:100%;height:' + PREVIEW_H + 'px"></div>' +
        '<div id="chart-presets"></div><table id="chart-table"></table>' +
        '<button id="chart-add-row">Add row</button> <button id="chart-add-series">Add series</button>';
      preview = echarts.init(document.getElementById('chart-preview'));
      PRESETS.forEach(function (p) {
        var b = document.createElement('button');
        b.textContent = p;
        b.setAttribute('data-preset', p);
        b.onclick = function () { editor.emit('iflyplot-chart-preset-requested', { presetType: p }); };
        document.getElementById('chart-presets').appendChild(b);
      });
      document.getElementById('chart-add-row').onclick = addRow;
      document.getElementById('chart-add-series').onclick = addSeries;
    }
    preview.setOption(toOption(model), true);
    var table = document.getElementById('chart-table');
    table.innerHTML = '';
    var head = table.insertRow();
    head.insertCell().textContent = '';
    model.series.forEach(function (s, i) {
      var cell = head.insertCell();
      cell.appendChild(input(s.name, function (v) { s.name = v; }));
      var del = document.createElement('button');
      del.textContent = 'x';
      del.setAttribute('data-del-series', i);
      del.onclick = function () { editor.emit('iflyplot-chart-series-delete-requested', { seriesIndex: i }); };
      cell.appendChild(del);
    });
    model.categories.forEach(function (c, j) {
      var row = table.insertRow();
      row.insertCell().appendChild(input(c, function (v) { model.categories[j] = v; }));
      model.series.forEach(function (s) {
        row.insertCell().appendChild(input(s.values[j], function (v) { s.values[j] = Number(v) || 0; }, 'number'));
      });
      var del = document.createElement('button');
      del.textContent = 'x';
      del.onclick = function () {
        model.categories.splice(j, 1);
        model.series.forEach(function (s) { s.values.splice(j, 1); });
        render();
      };
      row.insertCell().appendChild(del);
    });
  }

  function input(value, set, type) {
    var el = document.createElement('input');
    el.type = type || 'text';
    el.value = value;
    el.size = 6;
    el.onchange = function () { set(el.value); render(); };
    return el;
  }

  function limit(message) {
    editor.emit('iflyplot-chart-data-limit-exceeded', { message: message });
  }

  function addRow() {
    if (model.categories.length >= MAX_ROWS) { limit('At most ' + MAX_ROWS + ' rows'); return; }
    model.categories.push(String(model.categories.length + 1));
    model.series.forEach(function (s) { s.values.push(0); });
    render();
  }

  function addSeries() {
    if (model.series.length >= MAX_SERIES) { limit('At most ' + MAX_SERIES + ' series'); return; }
    var type = model.series.length ? model.series[0].type : 'bar';
    model.series.push({ name: 'Series ' + (model.series.length + 1), type: type, values: model.categories.map(function () { return 0; }) });
    render();
  }

  Object.assign(window.handler, {
    // ---- a chart object on the canvas: {chartOption: option}

    insertChart: function (json) {
      var option = asObject(json).chartOption || {};
      var c = editor.canvas;
      var w = Math.round(Math.min(CHART_W, c.getWidth() * 0.6));
      var chart = new fabric.Chart(renderChart(option, w, Math.round(w * CHART_H / CHART_W)), { chartOption: option });
      c.centerObject(chart);
      editor.add(chart);
    },
    updateChart: function (id, json) {
      var old = editor.byId(id);
      if (!old) return;
      var option = asObject(json).chartOption || {};
      old.setElement(renderChart(option, old.width, old.height));
      old.chartOption = option;
      editor.canvas.requestRenderAll();
      editor.record();
    },

    // ---- the chart editor route

    setChartData: function (option) {
      model = toModel(asObject(option));
      render();
    },
    getChartData: function () {
      return model ? toOption(model) : null;
    },
    confirmChartPreset: function (answer) {
      answer = asObject(answer);
      if (!model || !answer.confirmed || PRESETS.indexOf(answer.presetType) < 0) return;
      applyPreset(answer.presetType);
      render();
    },
    confirmDeleteSeries: function (answer) {
      answer = asObject(answer);
      var i = Number(answer.seriesIndex);
      if (!model || !answer.confirmed || !(i >= 0 && i < model.series.length)) return;
      if (model.series.length === 1) { editor.toast('A chart keeps at least one series'); return; }
      model.series.splice(i, 1);
      render();
    }
  });

  // the route shows the chart editor in place of the canvas
  function route() {
    var chartRoute = location.hash === '#/chart-editor';
    document.getElementById('stage').hidden = chartRoute;
    document.getElementById('chart-editor').hidden = !chartRoute;
    if (chartRoute) render();
  }
  window.addEventListener('hashchange', route);
  route();
})();
