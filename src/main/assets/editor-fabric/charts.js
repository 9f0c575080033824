/* charts.js - the editor page's part 5 (charts, J16). Uses core.js's editor API; adds its handler members. */
(function () {
  'use strict';
  Object.assign(window.handler, {
  });
})();
