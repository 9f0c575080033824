/* images.js - the editor page's part 3 (pictures and AI results, J11 J13 J14 J15). Uses core.js's editor API; adds its handler members. */
(function () {
  'use strict';
  Object.assign(window.handler, {
  });
})();
