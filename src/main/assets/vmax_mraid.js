/* Plain MRAID bridge the ad SDK injects into its ad pages (stand-in written for this build): the
 * page's mraid calls go to MraidController as mraid://{"functionName":..,"args":{..}} URLs, and
 * MraidController reports state back through window.mraidbridge. */
(function () {
    if (window.mraid && window.mraidbridge) return;
    var props = {state: 'loading', placementType: 'inline', viewable: false, screenSize: {}, currentPosition: {},
        supports: {}, expandProperties: {useCustomClose: false, isModal: true},
        orientationProperties: {allowOrientationChange: true, forceOrientation: 'none'}, resizeProperties: {}};
    var listeners = {};
    function fire(event, args) {
        (listeners[event] || []).slice().forEach(function (l) { l.apply(null, args || []); });
    }
    function call(name, args) {
        window.location.href = 'mraid://' + JSON.stringify({functionName: name, args: args || {}});
    }
    window.mraidbridge = {
        fireChangeEvent: function (changes) {
            for (var key in changes) {
                var old = props[key];
                props[key] = changes[key];
                if (key === 'state' && old !== changes[key]) fire('stateChange', [changes[key]]);
                if (key === 'viewable' && old !== changes[key]) fire('viewableChange', [changes[key]]);
                if (key === 'currentPosition') fire('sizeChange', [changes[key].width, changes[key].height]);
            }
        },
        fireReadyEvent: function () { fire('ready'); },
        fireErrorEvent: function (message, action) { fire('error', [message, action]); },
        nativeCallComplete: function () {}
    };
    window.mraid = {
        getVersion: function () { return '2.0'; },
        getState: function () { return props.state; },
        getPlacementType: function () { return props.placementType; },
        isViewable: function () { return props.viewable; },
        getScreenSize: function () { return props.screenSize; },
        getMaxSize: function () { return props.screenSize; },
        getCurrentPosition: function () { return props.currentPosition; },
        getDefaultPosition: function () { return props.currentPosition; },
        supports: function (feature) { return props.supports[feature] === true; },
        addEventListener: function (event, listener) { (listeners[event] = listeners[event] || []).push(listener); },
        removeEventListener: function (event, listener) {
            listeners[event] = (listeners[event] || []).filter(function (l) { return listener && l !== listener; });
        },
        getExpandProperties: function () { return props.expandProperties; },
        setExpandProperties: function (p) { props.expandProperties = p; },
        getOrientationProperties: function () { return props.orientationProperties; },
        setOrientationProperties: function (p) {
            props.orientationProperties = p;
            call('setOrientationProperties', {orientationProperties: p});
        },
        getResizeProperties: function () { return props.resizeProperties; },
        setResizeProperties: function (p) { props.resizeProperties = p; call('setResizeProperties', {resizeProperties: p}); },
        open: function (url) { call('open', {url: url}); },
        close: function () { call('close'); },
        expand: function (url) {
            var args = {shouldUseCustomClose: String(props.expandProperties.useCustomClose),
                lockOrientation: String(props.orientationProperties.allowOrientationChange === false)};
            if (url) args.url = url;
            call('expand', args);
        },
        resize: function () { call('resize'); },
        useCustomClose: function (use) { props.expandProperties.useCustomClose = use; call('usecustomclose', {shouldUseCustomClose: String(use)}); },
        playVideo: function (url) { call('playVideo', {uri: url}); },
        storePicture: function (url) { call('storePicture', {uri: url}); },
        createCalendarEvent: function (event) { call('createCalendarEvent', event); }
    };
})();
