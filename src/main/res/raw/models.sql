CREATE TABLE brand (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL
);

CREATE TABLE model (
    id INTEGER PRIMARY KEY,
    brand_id INTEGER NOT NULL REFERENCES brand (id),
    name TEXT NOT NULL,
    mjpeg TEXT NOT NULL DEFAULT '',
    jpeg TEXT NOT NULL DEFAULT '',
    audio INTEGER NOT NULL DEFAULT 0,
    pan_left TEXT, tilt_up TEXT, pan_right TEXT, tilt_down TEXT, zoom_in TEXT, zoom_out TEXT,
    preset1 TEXT, preset2 TEXT, preset3 TEXT, preset4 TEXT,
    preset5 TEXT, preset6 TEXT, preset7 TEXT, preset8 TEXT,
    focus_auto TEXT, focus_minus TEXT, focus_plus TEXT, bright_plus TEXT, bright_minus TEXT,
    light_on TEXT, light_off TEXT, scan_horizontal TEXT, scan_vertical TEXT, home TEXT,
    custom_1 TEXT, custom_2 TEXT, custom_3 TEXT, custom_4 TEXT, custom_5 TEXT,
    custom_6 TEXT, custom_7 TEXT, custom_8 TEXT, custom_9 TEXT, custom_10 TEXT,
    custom_1name TEXT, custom_2name TEXT, custom_3name TEXT, custom_4name TEXT, custom_5name TEXT,
    custom_6name TEXT, custom_7name TEXT, custom_8name TEXT, custom_9name TEXT, custom_10name TEXT,
    privacy_on TEXT, privacy_off TEXT, reboot_cam TEXT, alarm_on TEXT
);

INSERT INTO brand (id, name) VALUES (1, 'Foscam'), (2, 'Vivotek'), (3, 'Trendnet'), (39, 'Tenvis');

INSERT INTO model (id, brand_id, name, mjpeg, jpeg, audio,
    pan_left, tilt_up, pan_right, tilt_down, home,
    preset1, preset2, preset3, preset4, preset5, preset6, preset7, preset8,
    scan_horizontal, scan_vertical, light_on, light_off,
    custom_1, custom_1name, custom_2, custom_2name, reboot_cam, alarm_on)
VALUES (1, 1, 'FI8918W', 'videostream.cgi?user={username}&pwd={password}', 'snapshot.cgi?user={username}&pwd={password}', 1,
    'decoder_control.cgi?command=4&user={username}&pwd={password}',
    'decoder_control.cgi?command=0&user={username}&pwd={password}',
    'decoder_control.cgi?command=6&user={username}&pwd={password}',
    'decoder_control.cgi?command=2&user={username}&pwd={password}',
    'decoder_control.cgi?command=25&user={username}&pwd={password}',
    'decoder_control.cgi?command=31', 'decoder_control.cgi?command=33',
    'decoder_control.cgi?command=35', 'decoder_control.cgi?command=37',
    'decoder_control.cgi?command=39', 'decoder_control.cgi?command=41',
    'decoder_control.cgi?command=43', 'decoder_control.cgi?command=45',
    'decoder_control.cgi?command=28', 'decoder_control.cgi?command=26',
    'decoder_control.cgi?command=95', 'decoder_control.cgi?command=94',
    'set_misc.cgi?led_mode=0', 'LED Auto', 'set_misc.cgi?led_mode=2', 'LED Off',
    'reboot.cgi', 'set_alarm.cgi?motion_armed=1');

INSERT INTO model (id, brand_id, name, mjpeg, jpeg, audio, pan_left, tilt_up, pan_right, tilt_down, home, reboot_cam)
VALUES (2, 1, 'FI8910W', 'videostream.cgi?user={username}&pwd={password}', 'snapshot.cgi?user={username}&pwd={password}', 1,
    'decoder_control.cgi?command=4', 'decoder_control.cgi?command=0',
    'decoder_control.cgi?command=6', 'decoder_control.cgi?command=2',
    'decoder_control.cgi?command=25', 'reboot.cgi');

INSERT INTO model (id, brand_id, name, jpeg, pan_left, tilt_up, pan_right, tilt_down, zoom_in, zoom_out, home,
    light_on, light_off, reboot_cam)
VALUES (3, 1, 'FI9821W', 'cgi-bin/CGIProxy.fcgi?cmd=snapPicture2&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveLeft&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveUp&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveRight&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzMoveDown&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=zoomIn&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=zoomOut&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=ptzReset&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=openInfraLed&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=closeInfraLed&usr={username}&pwd={password}',
    'cgi-bin/CGIProxy.fcgi?cmd=rebootSystem&usr={username}&pwd={password}');

INSERT INTO model (id, brand_id, name, mjpeg, jpeg, pan_left, tilt_up, pan_right, tilt_down, zoom_in, zoom_out, home,
    focus_auto, focus_minus, focus_plus, bright_plus, bright_minus, privacy_on, privacy_off, alarm_on)
VALUES (4, 2, 'PZ-7122', 'video.mjpg', 'cgi-bin/viewer/video.jpg',
    'cgi-bin/camctrl/camctrl.cgi?move=left', 'cgi-bin/camctrl/camctrl.cgi?move=up',
    'cgi-bin/camctrl/camctrl.cgi?move=right', 'cgi-bin/camctrl/camctrl.cgi?move=down',
    'cgi-bin/camctrl/camctrl.cgi?zoom=tele', 'cgi-bin/camctrl/camctrl.cgi?zoom=wide',
    'cgi-bin/camctrl/camctrl.cgi?move=home',
    'cgi-bin/camctrl/camctrl.cgi?focus=auto', 'cgi-bin/camctrl/camctrl.cgi?focus=near',
    'cgi-bin/camctrl/camctrl.cgi?focus=far',
    'cgi-bin/camctrl/camctrl.cgi?brightness=increase', 'cgi-bin/camctrl/camctrl.cgi?brightness=decrease',
    'cgi-bin/admin/setparam.cgi?privacymask_c0_enable=1', 'cgi-bin/admin/setparam.cgi?privacymask_c0_enable=0',
    'cgi-bin/admin/setparam.cgi?event_i0_enable=1');

INSERT INTO model (id, brand_id, name, mjpeg) VALUES (5, 2, 'IP7130', 'video.mjpg');

INSERT INTO model (id, brand_id, name, mjpeg, jpeg, pan_left, tilt_up, pan_right, tilt_down, home,
    custom_1, custom_1name, custom_2, custom_2name)
VALUES (6, 3, 'TV-IP100', 'MJPEG.CGI', 'IMAGE.JPG',
    'PANTILTCONTROL.CGI?PanSingleMoveDegree=1&TiltSingleMoveDegree=1&PanTiltSingleMove=3',
    'PANTILTCONTROL.CGI?PanSingleMoveDegree=1&TiltSingleMoveDegree=1&PanTiltSingleMove=1',
    'PANTILTCONTROL.CGI?PanSingleMoveDegree=1&TiltSingleMoveDegree=1&PanTiltSingleMove=5',
    'PANTILTCONTROL.CGI?PanSingleMoveDegree=1&TiltSingleMoveDegree=1&PanTiltSingleMove=7',
    'PANTILTCONTROL.CGI?PanTiltPresetPositionMove=0',
    'IOCONTROL.CGI?Trigger2=0', 'Output Off', 'IOCONTROL.CGI?Trigger2=2', 'Output On');

INSERT INTO model (id, brand_id, name, mjpeg, jpeg, pan_left, tilt_up, pan_right, tilt_down, home, reboot_cam)
VALUES (7, 39, 'JPT3815W', 'videostream.cgi', 'snapshot.cgi',
    'decoder_control.cgi?command=4', 'decoder_control.cgi?command=0',
    'decoder_control.cgi?command=6', 'decoder_control.cgi?command=2',
    'decoder_control.cgi?command=25', 'reboot.cgi');
