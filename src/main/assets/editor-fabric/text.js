/* text.js - the editor page's part 2 (text, J09). Uses core.js's editor API; adds its handler members. */
(function () {
  'use strict';
  Object.assign(window.handler, {
  });
})();
