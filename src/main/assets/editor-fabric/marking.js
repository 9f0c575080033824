/* marking.js - the editor page's part 4 (marking areas for the AI tools, J10 J12). Uses core.js's editor API; adds its handler members. */
(function () {
  'use strict';
  Object.assign(window.handler, {
  });
})();
