/*
 * Injected by OuterWebViewHandler on the Taobao order-submit page, followed by a call to
 * detectProducts(). It collects the item ids the page links to and hands the page back through
 * the HTMLOUT bridge the handler registers.
 */
window.detectProducts = function () {
    var ids = [];
    var links = document.getElementsByTagName('a');
    for (var i = 0; i < links.length; i++) {
        var m = /[?&](?:id|item_id|itemId)=(\d+)/.exec(links[i].href || '');
        if (m && ids.indexOf(m[1]) < 0) {
            ids.push(m[1]);
        }
    }
    window.velronoProductIds = ids;
    if (window.HTMLOUT && window.HTMLOUT.onInitialized) {
        var html = document.getElementsByTagName('html');
        window.HTMLOUT.onInitialized(html.length > 0 ? html[0].innerHTML : '');
    }
    return ids.join(',');
};
