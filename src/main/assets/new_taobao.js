/*
 * Injected into Taobao cart pages (OuterWebViewHandler, TopAndroidManager), followed by a call to
 * window.getProductList(). It lists the cart's items as [{"<item id>": "<title>"}, ...] and hands
 * the page back through the HTMLOUT bridge the handler registers.
 */
window.getProductList = function () {
    var list = [];
    var seen = {};
    var links = document.getElementsByTagName('a');
    for (var i = 0; i < links.length; i++) {
        var m = /[?&](?:id|item_id|itemId)=(\d+)/.exec(links[i].href || '');
        if (m && !seen[m[1]]) {
            seen[m[1]] = true;
            var item = {};
            item[m[1]] = (links[i].textContent || '').replace(/^\s+|\s+$/g, '');
            list.push(item);
        }
    }
    window.velronoProductList = list;
    if (window.HTMLOUT && window.HTMLOUT.onInitialized) {
        var html = document.getElementsByTagName('html');
        window.HTMLOUT.onInitialized(html.length > 0 ? html[0].innerHTML : '');
    }
    return JSON.stringify(list);
};
