-- Schema and sample event of the app's database, run once when the database is created.
-- Each statement ends with ';' at the end of a line.

CREATE TABLE tb_artwork (website_id TEXT, artwork_type TEXT, phone_image TEXT, tablet_image TEXT);
INSERT INTO tb_artwork VALUES ('245', 'splash', 'splash.png', 'splash.png');
INSERT INTO tb_artwork VALUES ('245', 'header', 'header.png', 'header.png');
INSERT INTO tb_artwork VALUES ('245', 'home_background', '', '');

CREATE TABLE tb_websites (website_id TEXT PRIMARY KEY, parent_website_id TEXT, website_name TEXT, location TEXT, start_date TEXT, end_date TEXT, city_name TEXT, city_id TEXT, state_name TEXT, address TEXT, lat TEXT, lng TEXT, weather_code TEXT);
INSERT INTO tb_websites VALUES ('245', '245', 'Annual Conference 2013', 'London', '2013-03-05', '2013-03-06', 'London', '80', 'UK', '10 Godliman St', '51.513027', '-0.10027', 'EC4V%205AJ');
INSERT INTO tb_websites VALUES ('246', '245', 'Spring Forum', 'Chicago Marriott Downtown', '2013-04-16', '2013-04-17', 'Chicago', '81', 'IL', '540 N Michigan Ave', '41.891350', '-87.624550', '60611');
INSERT INTO tb_websites VALUES ('247', '245', 'Autumn Summit', 'Boston Park Plaza', '2013-10-08', '2013-10-09', 'Boston', '82', 'MA', '50 Park Plaza', '42.351080', '-71.069760', '02116');

CREATE TABLE tb_welcome_content (website_id TEXT, content TEXT);
INSERT INTO tb_welcome_content VALUES ('245', 'Welcome to [b]Annual Conference 2013[/b], two days of sessions on planning for the new tax year.');
CREATE TABLE tb_aboutus (website_id TEXT, content TEXT);
INSERT INTO tb_aboutus VALUES ('245', 'We are the organisers of the Annual Conference series.');
CREATE TABLE tb_about_app (website_id TEXT, content TEXT);
INSERT INTO tb_about_app VALUES ('245', 'This app carries the schedule, speakers, exhibitors and city guide of the event.');

CREATE TABLE tb_user_settings (website_id TEXT PRIMARY KEY, add_to_calendar TEXT);
INSERT INTO tb_user_settings VALUES ('245', '1');

-- ---------------------------------------------------------------- floor plans and the hall layout
-- floor_plan_name and the other texts are stored URI-encoded, as the screens decode them
CREATE TABLE tb_floorplans (website_id TEXT, floor_plan_name TEXT, image_name TEXT, is_searchable TEXT);
INSERT INTO tb_floorplans (website_id, floor_plan_name, image_name, is_searchable) VALUES ('245', 'Exhibit%20Hall', 'floorplan_exhibit_hall.png', '1');
INSERT INTO tb_floorplans (website_id, floor_plan_name, image_name, is_searchable) VALUES ('245', 'Conference%20Level', 'floorplan_conference_level.png', '0');

-- the CSV files (assets, else downloaded) of booth and room positions: boothName,x,y,imageWidth,imageHeight,roomName
CREATE TABLE tb_csv_files (website_id TEXT, csv_type TEXT, file_name TEXT);
INSERT INTO tb_csv_files (website_id, csv_type, file_name) VALUES ('245', 'exhibitors', 'booth_pixels.csv');

CREATE TABLE tb_exhibitors (exhibitor_id TEXT, exhibitor_name TEXT, exhibitor_booth TEXT, exhibitor_floor_plan TEXT, website_id TEXT, exhibitor_sub_name TEXT DEFAULT '', exhibitor_category TEXT DEFAULT '', exhibitor_long_description TEXT DEFAULT '', special_offers TEXT DEFAULT '', exhibitor_logo TEXT DEFAULT '', is_featured TEXT DEFAULT '0', custom1 TEXT DEFAULT '', custom2 TEXT DEFAULT '');
INSERT INTO tb_exhibitors (exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan, website_id, exhibitor_sub_name, exhibitor_category, exhibitor_long_description, special_offers, exhibitor_logo, is_featured, custom1, custom2) VALUES ('1', 'Acme%20Tax%20Software', 'A12', 'Exhibit%20Hall', '245', 'Tax%20and%20payroll%20software', 'Software%7CPayroll', 'Acme%20makes%20tax%20filing%20software%20for%20firms%20of%20every%20size.', '20%25%20off%20a%20first-year%20licence', 'acme.png', '1', 'ACME42', '10');
INSERT INTO tb_exhibitors (exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan, website_id, exhibitor_sub_name, exhibitor_category, exhibitor_long_description, exhibitor_logo, custom1, custom2) VALUES ('2', 'Ledger%20%26%20Co', 'B04', 'Exhibit%20Hall', '245', 'Chartered%20accountants', 'Advisory', 'Ledger%20%26%20Co%20advise%20owner-managed%20businesses.', 'ledger.png', 'LEDGER', '5');
INSERT INTO tb_exhibitors (exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan, website_id, exhibitor_category) VALUES ('3', 'Brightline%20Tax%20Advisers', 'C20', 'Exhibit%20Hall', '245', 'Advisory');

-- sessions (event_type 1) and posters (2); event_floor_name is a floor plan name or, for an outside venue, an address
CREATE TABLE tb_events (event_id TEXT, event_name TEXT, event_date TEXT, event_start_time TEXT, event_end_time TEXT, event_location TEXT, event_room TEXT, event_floor_name TEXT, parent_id TEXT, event_type TEXT, website_id TEXT, event_sub_name TEXT DEFAULT '', event_track TEXT DEFAULT '', grouping TEXT DEFAULT '', filter3 TEXT DEFAULT '', event_sem TEXT DEFAULT '', event_sponsor_name TEXT DEFAULT '', event_fee TEXT DEFAULT '', event_chairs TEXT DEFAULT '', event_moderator_name TEXT DEFAULT '', event_speaker_name TEXT DEFAULT '', event_handout_link TEXT DEFAULT '', event_long_description TEXT DEFAULT '');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, grouping, filter3, event_sem, event_sponsor_name, event_fee, event_chairs, event_moderator_name, event_speaker_name, event_handout_link, event_long_description) VALUES ('101', 'Opening%20Keynote%3A%20The%20Tax%20Year%20Ahead', '2013-03-05', '09:00:00', '10:00:00', 'Exhibit%20Hall', 'Theatre%20A', 'Exhibit%20Hall', '0', '1', '245', '', 'Corporate%20Tax', 'Planning', 'Members', 'S101', 'Ledger%20%26%20Co', '', 'David%20Okafor', '', 'Margaret%20Hughes', '', 'What%20the%20Budget%20means%20for%20companies%20and%20households%20in%20the%20coming%20tax%20year.');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, grouping, filter3, event_sem, event_sponsor_name, event_fee, event_chairs, event_moderator_name, event_speaker_name, event_handout_link, event_long_description) VALUES ('102', 'VAT%20Update', '2013-03-05', '10:30:00', '11:30:00', 'Conference%20Level', 'Room%201', 'Conference%20Level', '0', '1', '245', 'Rates%2C%20reliefs%20and%20returns', 'VAT', 'Compliance', 'Members', 'S102', '', '%C2%A340', '', 'Thomas%20Brennan', 'Sarah%20Lindqvist', '', 'The%20latest%20VAT%20changes%20and%20what%20they%20mean%20for%20your%20returns.');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, grouping, filter3, event_sem, event_sponsor_name, event_fee, event_chairs, event_moderator_name, event_speaker_name, event_handout_link, event_long_description) VALUES ('103', 'Transfer%20Pricing%20Workshop', '2013-03-06', '14:00:00', '15:30:00', 'Conference%20Level', 'Room%201', 'Conference%20Level', '0', '1', '245', '', 'International%20Tax', 'Planning', 'Advisers', 'S201', '', '%C2%A360', '', '', 'Thomas%20Brennan', '', 'Working%20through%20a%20transfer%20pricing%20file%2C%20step%20by%20step.');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, grouping, filter3, event_sem, event_sponsor_name, event_fee, event_chairs, event_moderator_name, event_speaker_name, event_handout_link, event_long_description) VALUES ('104', 'Networking%20Reception', '2013-03-06', '18:00:00', '20:00:00', 'Guildhall', 'Great%20Hall', 'Gresham%20St%2C%20London', '0', '1', '245', '', '', '', '', '', 'Brightline%20Tax%20Advisers', '', '', '', '', '', 'Drinks%20and%20canap%C3%A9s%20at%20the%20Guildhall.');

-- ---------------------------------------------------------------- schedule, sessions, speakers, surveys and handouts
-- tb_events (above) gains the session columns the schedule screens read; sessions 106 and 107
-- are sub-sessions (parent_id) of 105. Times are HH:mm:ss, dates yyyy-MM-dd, texts URI-encoded.
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, grouping, filter3, event_sem, event_sponsor_name, event_fee, event_chairs, event_moderator_name, event_speaker_name, event_handout_link, event_long_description) VALUES ('105', 'Breakout%20Sessions', '2013-03-05', '13:00:00', '15:00:00', 'Conference%20Level', 'Room%201', 'Conference%20Level', '0', '1', '245', 'Choose%20one%20of%20two%20rooms', 'Personal%20Tax', 'Planning', 'Members', '', '', '', '', '', '', '', 'Two%20breakout%20rooms%20in%20the%20afternoon.');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, grouping, filter3, event_sem, event_sponsor_name, event_fee, event_chairs, event_moderator_name, event_speaker_name, event_handout_link, event_long_description) VALUES ('106', 'Pensions%20and%20Savings', '2013-03-05', '13:00:00', '14:00:00', 'Conference%20Level', 'Room%201', 'Conference%20Level', '105', '1', '245', '', 'Personal%20Tax', 'Planning', 'Members', '', '', '', '', '', 'Anna%20Cole', '', 'Allowances%2C%20relief%20at%20source%20and%20the%20lifetime%20limit.');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, grouping, filter3, event_sem, event_sponsor_name, event_fee, event_chairs, event_moderator_name, event_speaker_name, event_handout_link, event_long_description) VALUES ('107', 'Capital%20Gains%20Clinic', '2013-03-05', '14:00:00', '15:00:00', 'Conference%20Level', 'Room%201', 'Conference%20Level', '105', '1', '245', '', 'Corporate%20Tax', 'Planning', 'Members', '', '', '', '', '', '', '', 'Bring%20your%20questions%20on%20disposals%20and%20reliefs.');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, grouping, filter3, event_sem, event_sponsor_name, event_fee, event_chairs, event_moderator_name, event_speaker_name, event_handout_link, event_long_description) VALUES ('108', 'Cross-Border%20VAT%20Panel', '2013-03-05', '10:45:00', '11:45:00', 'Exhibit%20Hall', 'Theatre%20A', 'Exhibit%20Hall', '0', '1', '245', '', 'International%20Tax', 'Compliance', 'Advisers', 'S103', '', '', '', '', 'Sarah%20Lindqvist%20%7C%20Anna%20Cole', '', 'Place%20of%20supply%20rules%20after%20the%20latest%20changes.');
INSERT INTO tb_csv_files (website_id, csv_type, file_name) VALUES ('245', 'schedule', 'booth_pixels.csv');
-- custom labels of the schedule's filter buttons (custom1: filter1-3, custom2: label, custom3: event type)
CREATE TABLE tb_filters (website_id TEXT, custom1 TEXT, custom2 TEXT, custom3 TEXT);

CREATE TABLE tb_speakers (speaker_id TEXT, website_id TEXT, speaker_name TEXT, speaker_last_name TEXT, speaker_title TEXT, speaker_company_name TEXT, speaker_address1 TEXT, speaker_address2 TEXT, speaker_city TEXT, speaker_state TEXT, speaker_zip TEXT, speaker_country TEXT, speaker_phone TEXT, speaker_fax TEXT, speaker_email TEXT, speaker_web TEXT, speaker_twitter_handle TEXT, speaker_bio TEXT, speaker_image TEXT);
INSERT INTO tb_speakers (speaker_id, website_id, speaker_name, speaker_last_name, speaker_title, speaker_company_name, speaker_address1, speaker_address2, speaker_city, speaker_state, speaker_zip, speaker_country, speaker_phone, speaker_fax, speaker_email, speaker_web, speaker_twitter_handle, speaker_bio, speaker_image) VALUES ('1', '245', 'Margaret', 'Hughes', 'Chief%20Economist', 'Fiscal%20Policy%20Institute', '1%20Horse%20Guards%20Rd', '', 'London', '', 'SW1A%202HQ', 'United%20Kingdom', '020%207946%200101', '', 'm.hughes%40fiscal.example', 'www.fiscal.example', 'mhughes', 'Margaret%20advises%20on%20[b]budget%20policy[/b]%20and%20has%20written%20three%20books%20on%20tax.', 'hughes.png');
INSERT INTO tb_speakers (speaker_id, website_id, speaker_name, speaker_last_name, speaker_title, speaker_company_name, speaker_address1, speaker_address2, speaker_city, speaker_state, speaker_zip, speaker_country, speaker_phone, speaker_fax, speaker_email, speaker_web, speaker_twitter_handle, speaker_bio, speaker_image) VALUES ('2', '245', 'Sarah', 'Lindqvist', 'VAT%20Partner', 'Nordic%20Tax%20LLP', '', '', 'Edinburgh', '', '', 'United%20Kingdom', '', '', 's.lindqvist%40nordictax.example', '', '', 'Sarah%20leads%20the%20indirect%20tax%20team%20at%20Nordic%20Tax.', 'lindqvist.png');
INSERT INTO tb_speakers (speaker_id, website_id, speaker_name, speaker_last_name, speaker_title, speaker_company_name, speaker_address1, speaker_address2, speaker_city, speaker_state, speaker_zip, speaker_country, speaker_phone, speaker_fax, speaker_email, speaker_web, speaker_twitter_handle, speaker_bio, speaker_image) VALUES ('3', '245', 'Thomas', 'Brennan', 'Director', 'Brennan%20Transfer%20Pricing', '', '', 'Dublin', '', '', 'Ireland', '%2B353%201%20555%200199', '', '', '', '', 'Thomas%20has%20worked%20on%20transfer%20pricing%20for%20twenty%20years.', '');
INSERT INTO tb_speakers (speaker_id, website_id, speaker_name, speaker_last_name, speaker_title, speaker_company_name, speaker_address1, speaker_address2, speaker_city, speaker_state, speaker_zip, speaker_country, speaker_phone, speaker_fax, speaker_email, speaker_web, speaker_twitter_handle, speaker_bio, speaker_image) VALUES ('4', '245', 'Anna', 'Cole', 'Pensions%20Specialist', 'Cole%20%26%20Partners', '', '', '', '', '', '', '', '', 'anna%40colepartners.example', '', '', '', '');
INSERT INTO tb_speakers (speaker_id, website_id, speaker_name, speaker_last_name, speaker_title, speaker_company_name, speaker_address1, speaker_address2, speaker_city, speaker_state, speaker_zip, speaker_country, speaker_phone, speaker_fax, speaker_email, speaker_web, speaker_twitter_handle, speaker_bio, speaker_image) VALUES ('5', '245', 'David', 'Okafor', 'Editor', 'Tax%20Weekly', '', '', 'London', '', '', 'United%20Kingdom', '', '', '', 'taxweekly.example', '', 'David%20edits%20Tax%20Weekly.', '');
-- who speaks at which session: speaker_role S (speaker), M (moderator) or C (chair)
CREATE TABLE tb_speaker_session_rel (website_id TEXT, event_id TEXT, speaker_id TEXT, speaker_role TEXT);
INSERT INTO tb_speaker_session_rel (website_id, event_id, speaker_id, speaker_role) VALUES ('245', '101', '1', 'S');
INSERT INTO tb_speaker_session_rel (website_id, event_id, speaker_id, speaker_role) VALUES ('245', '101', '5', 'C');
INSERT INTO tb_speaker_session_rel (website_id, event_id, speaker_id, speaker_role) VALUES ('245', '102', '2', 'S');
INSERT INTO tb_speaker_session_rel (website_id, event_id, speaker_id, speaker_role) VALUES ('245', '102', '3', 'M');
INSERT INTO tb_speaker_session_rel (website_id, event_id, speaker_id, speaker_role) VALUES ('245', '108', '2', 'S');
INSERT INTO tb_speaker_session_rel (website_id, event_id, speaker_id, speaker_role) VALUES ('245', '108', '4', 'S');
INSERT INTO tb_speaker_session_rel (website_id, event_id, speaker_id, speaker_role) VALUES ('245', '106', '4', 'S');
INSERT INTO tb_speaker_session_rel (website_id, event_id, speaker_id, speaker_role) VALUES ('245', '103', '3', 'S');

-- the user's sessions (My Schedule) and notes
CREATE TABLE tb_my_schedule (website_id TEXT, user_id TEXT, event_id TEXT);
CREATE TABLE tb_user_event_notes (website_id TEXT, event_id TEXT, event_notes TEXT, PRIMARY KEY (website_id, event_id));
CREATE TABLE tb_user_speaker_notes (website_id TEXT, speaker_id TEXT, speaker_notes TEXT, PRIMARY KEY (website_id, speaker_id));

-- live polling questions of a session (the poll itself is a web page)
CREATE TABLE tb_polling_questions (polling_question_id TEXT, website_id TEXT, event_id TEXT, question_name TEXT);
INSERT INTO tb_polling_questions (polling_question_id, website_id, event_id, question_name) VALUES ('1', '245', '101', 'Which change matters most to you?');

-- session handouts: is_pdf 1 = a file under clients/schedule_pdfs/<website_id>/, 0 = a link
CREATE TABLE tb_handouts (handout_id TEXT, website_id TEXT, event_id TEXT, handout_name TEXT, handout_file_name TEXT, is_pdf TEXT);
INSERT INTO tb_handouts (handout_id, website_id, event_id, handout_name, handout_file_name, is_pdf) VALUES ('1', '245', '101', 'Keynote%20slides', 'keynote_slides.pdf', '1');
INSERT INTO tb_handouts (handout_id, website_id, event_id, handout_name, handout_file_name, is_pdf) VALUES ('2', '245', '101', 'Budget%20summary', 'www.example.org/budget-summary.docx', '0');
INSERT INTO tb_handouts (handout_id, website_id, event_id, handout_name, handout_file_name, is_pdf) VALUES ('3', '245', '103', 'Transfer%20pricing%20checklist', 'tp_checklist.pdf', '1');

-- ---------------------------------------------------------------- exhibitors, My Booths, sponsors and banners
INSERT INTO tb_exhibitors (exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan, website_id, exhibitor_sub_name, exhibitor_category, exhibitor_logo, custom1, custom2) VALUES ('4', 'Northgate%20Payroll', 'D08', 'Conference%20Level', '245', 'Payroll%20bureau', 'Payroll', 'northgate.png', 'NORTH7', '5');
-- exhibitors without a contact row show only what tb_exhibitors holds
CREATE TABLE tb_exhibitor_contacts (exhibitor_id TEXT, website_id TEXT, exhibitor_contact_name TEXT, exhibitor_contact_title TEXT, exhibitor_add1 TEXT, exhibitor_add2 TEXT, exhibitor_city TEXT, exhibitor_state TEXT, exhibitor_zip TEXT, exhibitor_country TEXT, exhibitor_tel TEXT, exhibitor_fax TEXT, exhibitor_email TEXT, exhibitor_url TEXT);
INSERT INTO tb_exhibitor_contacts (exhibitor_id, website_id, exhibitor_contact_name, exhibitor_contact_title, exhibitor_add1, exhibitor_add2, exhibitor_city, exhibitor_state, exhibitor_zip, exhibitor_country, exhibitor_tel, exhibitor_fax, exhibitor_email, exhibitor_url) VALUES ('1', '245', 'Jane%20Porter', 'Sales%20Director', '1%20Fleet%20Street', '', 'London', '', 'EC4Y%201AA', 'UK', '%2B44%2020%207946%200001', '', 'sales%40acme.example', 'www.acme.example');
INSERT INTO tb_exhibitor_contacts (exhibitor_id, website_id, exhibitor_contact_name, exhibitor_contact_title, exhibitor_add1, exhibitor_add2, exhibitor_city, exhibitor_state, exhibitor_zip, exhibitor_country, exhibitor_tel, exhibitor_fax, exhibitor_email, exhibitor_url) VALUES ('2', '245', 'Tom%20Ledger', 'Partner', '', '', '', '', '', '', '', '', 'tom%40ledger.example', '');
CREATE TABLE tb_my_booths (website_id TEXT, user_id TEXT, exhibitor_id TEXT);
CREATE TABLE tb_user_exhibitor_notes (website_id TEXT, exhibitor_id TEXT, exhibitor_notes TEXT, PRIMARY KEY (website_id, exhibitor_id));
-- is_pdf 1: handout_file_name is a file under clients/schedule_pdfs/<website_id>/; 0: it is a link
CREATE TABLE tb_exhibitor_handouts (handout_id TEXT, website_id TEXT, exhibitor_id TEXT, handout_name TEXT, handout_file_name TEXT, is_pdf TEXT);
INSERT INTO tb_exhibitor_handouts (handout_id, website_id, exhibitor_id, handout_name, handout_file_name, is_pdf) VALUES ('1', '245', '1', 'Acme%20product%20sheet', 'acme_products.pdf', '1');
INSERT INTO tb_exhibitor_handouts (handout_id, website_id, exhibitor_id, handout_name, handout_file_name, is_pdf) VALUES ('2', '245', '2', 'Ledger%20%26%20Co%20price%20list', 'www.example.org%2Fledger-prices.pdf', '0');
-- the Crack the Code game: custom1 of tb_exhibitors is an exhibitor's code, custom2 its points
CREATE TABLE tb_game_settings (website_id TEXT, min_score TEXT);
INSERT INTO tb_game_settings (website_id, min_score) VALUES ('245', '15');
CREATE TABLE tb_sponsor_types (sponsor_type_id TEXT, website_id TEXT, sponsor_level TEXT, sort_order INTEGER);
INSERT INTO tb_sponsor_types (sponsor_type_id, website_id, sponsor_level, sort_order) VALUES ('1', '245', 'Platinum%20Sponsors', 1);
INSERT INTO tb_sponsor_types (sponsor_type_id, website_id, sponsor_level, sort_order) VALUES ('2', '245', 'Gold%20Sponsors', 2);
-- sponsor_type_id 0: a sponsor of no level
CREATE TABLE tb_sponsors (sponsor_id TEXT, website_id TEXT, sponsor_type_id TEXT, sponsor_name TEXT, sponsor_sub_name TEXT DEFAULT '', sponsor_booth TEXT DEFAULT '', sponsor_floor_plan TEXT DEFAULT '', sponsor_tel TEXT DEFAULT '', sponsor_email TEXT DEFAULT '', sponsor_web TEXT DEFAULT '', sponsor_long_description TEXT DEFAULT '', sponsor_offer TEXT DEFAULT '', sponsor_logo TEXT DEFAULT '');
INSERT INTO tb_sponsors (sponsor_id, website_id, sponsor_type_id, sponsor_name, sponsor_sub_name, sponsor_booth, sponsor_floor_plan, sponsor_tel, sponsor_email, sponsor_web, sponsor_long_description, sponsor_offer, sponsor_logo) VALUES ('11', '245', '1', 'Harbour%20Bank', 'Business%20banking', 'A12', 'Exhibit%20Hall', '%2B44%2020%207946%200100', 'events%40harbour.example', 'www.harbour.example', 'Harbour%20Bank%20is%20the%20lead%20sponsor%20of%20Tax%20Strategies%202013.', 'A%20free%20first%20year%20of%20business%20banking', 'harbour.png');
INSERT INTO tb_sponsors (sponsor_id, website_id, sponsor_type_id, sponsor_name, sponsor_booth, sponsor_web, sponsor_logo) VALUES ('12', '245', '2', 'Fenwick%20Accountancy', 'B04', 'www.fenwick.example', 'fenwick.png');
INSERT INTO tb_sponsors (sponsor_id, website_id, sponsor_type_id, sponsor_name, sponsor_long_description) VALUES ('13', '245', '2', 'Quill%20Legal', 'Tax%20disputes%20and%20investigations.');
INSERT INTO tb_sponsors (sponsor_id, website_id, sponsor_type_id, sponsor_name) VALUES ('14', '245', '0', 'The%20Tax%20Journal');
-- banner art under clients/application_templates/<website_id>/artwork/android/; is_tablet picks the rows
-- of a phone or a tablet; the parent website's banners show on its event list
CREATE TABLE tb_banners (banner_id TEXT, website_id TEXT, image_name TEXT, banner_link TEXT, is_tablet TEXT, sort_order INTEGER);
INSERT INTO tb_banners (banner_id, website_id, image_name, banner_link, is_tablet, sort_order) VALUES ('1', '245', 'banner_harbour.png', 'http%3A%2F%2Fwww.harbour.example%2Fevents', '0', 1);
INSERT INTO tb_banners (banner_id, website_id, image_name, banner_link, is_tablet, sort_order) VALUES ('2', '245', 'banner_fenwick.png', 'www.fenwick.example', '0', 2);
INSERT INTO tb_banners (banner_id, website_id, image_name, banner_link, is_tablet, sort_order) VALUES ('3', '245', 'banner_harbour_tablet.png', 'http%3A%2F%2Fwww.harbour.example%2Fevents', '1', 1);
INSERT INTO tb_banners (banner_id, website_id, image_name, banner_link, is_tablet, sort_order) VALUES ('4', '246', 'banner_spring.png', 'www.harbour.example%2Fspring', '0', 1);
INSERT INTO tb_banners (banner_id, website_id, image_name, banner_link, is_tablet, sort_order) VALUES ('5', '247', 'banner_autumn.png', 'www.fenwick.example%2Fautumn', '0', 1);
-- a banner whose image has a landing page: landingpage_<banner image>, in the same artwork folder
CREATE TABLE tb_landing_pages (website_id TEXT, image_name TEXT);
INSERT INTO tb_landing_pages (website_id, image_name) VALUES ('245', 'landingpage_banner_harbour.png');
INSERT INTO tb_landing_pages (website_id, image_name) VALUES ('245', 'landingpage_banner_harbour_tablet.png');
-- personal events of My Schedule (CustomSchedule) and exhibitor visits (ExhibitorSchedule): text
-- stored encoded, date yyyy-MM-dd, times HH:mm:ss; event_type 1
CREATE TABLE tb_personal_events (event_id INTEGER PRIMARY KEY AUTOINCREMENT, website_id TEXT, user_id TEXT, event_name TEXT, event_date TEXT, event_start_time TEXT, event_end_time TEXT, event_location TEXT, event_type TEXT, notes TEXT);

-- ---------------------------------------------------------------- attendees, My Contacts, profile and meetings

-- Text columns hold Uri-encoded text (read through Uri.decode); industryN holds "[<industry_id>]:<choice>|<choice>"
-- for the N-th industry. Attendee 7 is the signed-in user's own profile in the tests.
CREATE TABLE tb_attendees (attendee_id TEXT, website_id TEXT, first_name TEXT, last_name TEXT, email TEXT, company_name TEXT, title TEXT, phone TEXT DEFAULT '', office_phone TEXT DEFAULT '', other_phone TEXT DEFAULT '', fax TEXT DEFAULT '', attendee_twitter_handle TEXT DEFAULT '', website TEXT DEFAULT '', address_1 TEXT DEFAULT '', address_2 TEXT DEFAULT '', city TEXT DEFAULT '', state TEXT DEFAULT '', country TEXT DEFAULT '', zip TEXT DEFAULT '', attendee_bio TEXT DEFAULT '', interests TEXT DEFAULT '', industry1 TEXT DEFAULT '', industry2 TEXT DEFAULT '', industry3 TEXT DEFAULT '', is_private TEXT DEFAULT '0', photo_name TEXT DEFAULT '', qrcode TEXT DEFAULT '', PRIMARY KEY (website_id, attendee_id));
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, phone, office_phone, city, country, attendee_bio, industry1, industry2, is_private, photo_name) VALUES ('1', '245', 'Claire', 'Adams', 'claire.adams@example.org', 'Harbour Accountancy', 'Tax Partner', '07700 900101', '020 7946 0101', 'London', 'United Kingdom', 'Claire advises owner-managed businesses.', '[1]:Banking|Retail', '[2]:Partner', '0', 'adams.png');
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, phone, office_phone, city, country, industry1, industry2, is_private) VALUES ('2', '245', 'Tom', 'Baker', 'tom.baker@example.org', 'Baker %26 Co', 'Director', '07700 900102', '020 7946 0102', 'Leeds', 'United Kingdom', '[1]:Insurance', '[2]:Manager', '1');
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, phone, city, country, industry1, is_private) VALUES ('3', '245', 'Anna', 'Carter', 'anna.carter@example.org', 'Northgate Bank', 'Head of Tax', '07700 900103', 'Manchester', 'United Kingdom', '[1]:Banking', '0');
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, phone, city, industry1, industry2, is_private) VALUES ('4', '245', 'Rhys', 'Evans', 'rhys.evans@example.org', 'Cardiff Tax Chambers', 'Barrister', '07700 900104', 'Cardiff', '[1]:Public sector', '[2]:Adviser', '1');
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, city, industry1, is_private, photo_name) VALUES ('5', '245', 'Priya', 'Patel', 'priya.patel@example.org', 'Meridian Retail plc', 'Tax Manager', 'London', '[1]:Retail', '0', 'patel.png');
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, is_private) VALUES ('6', '245', 'Anne', 'Smith', 'anne.smith@example.org', 'Smith Advisory', 'Consultant', '0');
INSERT INTO tb_attendees (attendee_id, website_id, first_name, last_name, email, company_name, title, phone, office_phone, attendee_twitter_handle, website, address_1, city, country, zip, attendee_bio, interests, industry1, industry2, industry3, is_private, photo_name) VALUES ('7', '245', 'Kate', 'Morgan', 'kate.morgan@example.org', 'Morgan Tax LLP', 'Partner', '07700 900107', '020 7946 0107', 'katemorgantax', 'www.example.org', '1 Fleet St', 'London', 'United Kingdom', 'EC4Y 1AA', 'Kate leads the [b]VAT[/b] practice.', 'Sailing', '[1]:Banking', '[2]:Partner', '[3]:VAT', '1', 'morgan.png');

CREATE TABLE tb_industries (industry_id TEXT, website_id TEXT, fieldName TEXT, fieldValue TEXT);
INSERT INTO tb_industries (industry_id, website_id, fieldName, fieldValue) VALUES ('1', '245', 'Sector', 'Banking|Insurance|Public sector|Retail');
INSERT INTO tb_industries (industry_id, website_id, fieldName, fieldValue) VALUES ('2', '245', 'Role', 'Adviser|Manager|Partner');
INSERT INTO tb_industries (industry_id, website_id, fieldName, fieldValue) VALUES ('3', '245', 'Interest', 'Corporate tax|Personal tax|VAT');

CREATE TABLE tb_user_attendee_notes (website_id TEXT, attendee_id TEXT, attendee_notes TEXT, PRIMARY KEY (website_id, attendee_id));

-- My Contacts: contact_type is 'attendee' (contact_id = attendee_id) or 'speaker' (contact_id = speaker_id).
CREATE TABLE tb_my_contacts (website_id TEXT, user_id TEXT, contact_type TEXT, contact_id TEXT, PRIMARY KEY (website_id, user_id, contact_type, contact_id));

-- Meeting requests (direct_message '0') and direct messages ('1'); startdatetime "yyyy-M-d H:m:ss" in EST/EDT.
CREATE TABLE tb_meetings (meeting_id TEXT PRIMARY KEY, website_id TEXT, sender_id TEXT, receiver_id TEXT, agenda TEXT, startdatetime TEXT, duration TEXT, message TEXT, location TEXT, phone TEXT, status TEXT, response TEXT, direct_message TEXT, created_date TEXT, updated_date TEXT);
INSERT INTO tb_meetings (meeting_id, website_id, sender_id, receiver_id, agenda, startdatetime, duration, message, location, phone, status, response, direct_message, created_date, updated_date) VALUES ('1', '245', '3', '7', 'Bank levy changes', '2013-03-05 12:30:00', '30', 'Could we talk about the new levy over lunch?', 'Networking lounge', '07700 900103', 'Pending', '', '0', '2013-03-01 09:00:00', '2013-03-01 09:00:00');
INSERT INTO tb_meetings (meeting_id, website_id, sender_id, receiver_id, agenda, startdatetime, duration, message, location, phone, status, response, direct_message, created_date, updated_date) VALUES ('2', '245', '1', '7', 'Slides from your talk', '2013-03-05 16:00:00', '', 'Would you share the slides of your VAT session?', '', '', 'Pending', '', '1', '2013-03-05 16:00:00', '2013-03-05 16:00:00');
INSERT INTO tb_meetings (meeting_id, website_id, sender_id, receiver_id, agenda, startdatetime, duration, message, location, phone, status, response, direct_message, created_date, updated_date) VALUES ('3', '245', '7', '5', 'Retail VAT', '2013-03-06 10:00:00', '45', 'Coffee after the keynote?', 'Stand 12', '', 'Accepted', 'See you there', '0', '2013-03-02 11:00:00', '2013-03-03 08:00:00');

-- ---------------------------------------------------------------- city guide, places, My City, hotels

CREATE TABLE tb_city (city_id TEXT PRIMARY KEY, name TEXT);
INSERT INTO tb_city (city_id, name) VALUES ('80', 'London');
CREATE TABLE tb_states (state_id TEXT PRIMARY KEY, name TEXT);
INSERT INTO tb_states (state_id, name) VALUES ('35', 'England');
CREATE TABLE tb_country (country_id TEXT PRIMARY KEY, name TEXT);
INSERT INTO tb_country (country_id, name) VALUES ('826', 'United Kingdom');
CREATE TABLE tb_neighborhoods (neighborhood_id TEXT PRIMARY KEY, name TEXT);
INSERT INTO tb_neighborhoods (neighborhood_id, name) VALUES ('1', 'City of London');
INSERT INTO tb_neighborhoods (neighborhood_id, name) VALUES ('2', 'Covent Garden');
INSERT INTO tb_neighborhoods (neighborhood_id, name) VALUES ('3', 'St James''s');
INSERT INTO tb_neighborhoods (neighborhood_id, name) VALUES ('4', 'Bloomsbury');
INSERT INTO tb_neighborhoods (neighborhood_id, name) VALUES ('5', 'Hyde Park');
INSERT INTO tb_neighborhoods (neighborhood_id, name) VALUES ('6', 'Berkshire');
CREATE TABLE tb_cuisine_types (cuisine_type_id TEXT PRIMARY KEY, cuisine_type_name TEXT);
INSERT INTO tb_cuisine_types (cuisine_type_id, cuisine_type_name) VALUES ('1', 'British');
INSERT INTO tb_cuisine_types (cuisine_type_id, cuisine_type_name) VALUES ('2', 'Seafood');
INSERT INTO tb_cuisine_types (cuisine_type_id, cuisine_type_name) VALUES ('3', 'European');
-- sight type 10 marks the places to eat
CREATE TABLE tb_sight_types (sight_type_id TEXT PRIMARY KEY, sight_type_name TEXT);
INSERT INTO tb_sight_types (sight_type_id, sight_type_name) VALUES ('10', 'Restaurant');
INSERT INTO tb_sight_types (sight_type_id, sight_type_name) VALUES ('11', 'Landmark');
INSERT INTO tb_sight_types (sight_type_id, sight_type_name) VALUES ('12', 'Museum');
INSERT INTO tb_sight_types (sight_type_id, sight_type_name) VALUES ('13', 'Park');

-- the city guide's places to eat and to visit
CREATE TABLE tb_destination_content (content_id TEXT, website_id TEXT, city_id TEXT, sight_name TEXT, sight_type_id TEXT, cuisine_type_id TEXT, cost_pound TEXT, cost_dollar TEXT, address1 TEXT, address2 TEXT, city TEXT, state TEXT, country TEXT, neighborhood TEXT, subway_stop TEXT, tel1 TEXT, web TEXT, email TEXT, latitude REAL, longitude REAL, hours TEXT, cityguides_description TEXT, minimap_description TEXT, special_notes_hours TEXT, special_notes_entry TEXT, cost_notes TEXT, picture_1 TEXT, picture_2 TEXT);
INSERT INTO tb_destination_content (content_id, website_id, city_id, sight_name, sight_type_id, cuisine_type_id, cost_pound, cost_dollar, address1, address2, city, state, country, neighborhood, subway_stop, tel1, web, email, latitude, longitude, hours, cityguides_description, minimap_description, special_notes_hours, special_notes_entry, cost_notes, picture_1, picture_2) VALUES ('501', '245', '80', 'Rules', '10', '1', '£££', '$$$', '35 Maiden Lane', '', '80', '35', '826', '2', 'Covent Garden', '020 7836 5314', 'www.rules.example', 'info@rules.example', 51.510946, -0.123341, 'Mon-Sun 12:00-23:45', 'London''s oldest restaurant, serving game, pies and puddings.', '', '', '', 'Set lunch menu on weekdays.', 'rules.png', '');
INSERT INTO tb_destination_content (content_id, website_id, city_id, sight_name, sight_type_id, cuisine_type_id, cost_pound, cost_dollar, address1, address2, city, state, country, neighborhood, subway_stop, tel1, web, email, latitude, longitude, hours, cityguides_description, minimap_description, special_notes_hours, special_notes_entry, cost_notes, picture_1, picture_2) VALUES ('502', '245', '80', 'Sweetings', '10', '2', '££', '$$', '39 Queen Victoria St', '', '80', '35', '826', '1', 'Mansion House', '020 7248 3062', 'www.sweetings.example', '', 51.512392, -0.094470, 'Mon-Fri 11:30-15:00', 'A City fish restaurant, lunch only.', '', '', '', '', '', 'sweetings.png');
INSERT INTO tb_destination_content (content_id, website_id, city_id, sight_name, sight_type_id, cuisine_type_id, cost_pound, cost_dollar, address1, address2, city, state, country, neighborhood, subway_stop, tel1, web, email, latitude, longitude, hours, cityguides_description, minimap_description, special_notes_hours, special_notes_entry, cost_notes, picture_1, picture_2) VALUES ('503', '245', '80', 'The Fat Duck', '10', '3', '££££', '$$$$', 'High St', 'Bray', '80', '35', '826', '6', '', '01628 580333', '', '', 51.508144, -0.701722, '', '', 'Tasting menus in a Berkshire village.', '', '', '', '', '');
INSERT INTO tb_destination_content (content_id, website_id, city_id, sight_name, sight_type_id, cuisine_type_id, cost_pound, cost_dollar, address1, address2, city, state, country, neighborhood, subway_stop, tel1, web, email, latitude, longitude, hours, cityguides_description, minimap_description, special_notes_hours, special_notes_entry, cost_notes, picture_1, picture_2) VALUES ('504', '245', '80', 'The Wolseley', '10', '3', '££', '$$', '160 Piccadilly', '', '80', '35', '826', '3', 'Green Park', '020 7499 6996', '', '', 51.507434, -0.141048, 'Mon-Sun 07:00-23:00', 'Grand cafe for breakfast, lunch and dinner.', '', '', '', '', '', '');
INSERT INTO tb_destination_content (content_id, website_id, city_id, sight_name, sight_type_id, cuisine_type_id, cost_pound, cost_dollar, address1, address2, city, state, country, neighborhood, subway_stop, tel1, web, email, latitude, longitude, hours, cityguides_description, minimap_description, special_notes_hours, special_notes_entry, cost_notes, picture_1, picture_2) VALUES ('511', '245', '80', 'Tower of London', '11', '', '£££', '$$$', 'Tower Hill', '', '80', '35', '826', '1', 'Tower Hill', '020 3166 6000', 'www.tower.example', '', 51.508112, -0.075949, 'Tue-Sat 09:00-17:30', 'Castle, prison and home of the Crown Jewels.', '', 'Last entry 17:00.', 'Tickets at the gate.', '', 'tower.png', '');
INSERT INTO tb_destination_content (content_id, website_id, city_id, sight_name, sight_type_id, cuisine_type_id, cost_pound, cost_dollar, address1, address2, city, state, country, neighborhood, subway_stop, tel1, web, email, latitude, longitude, hours, cityguides_description, minimap_description, special_notes_hours, special_notes_entry, cost_notes, picture_1, picture_2) VALUES ('512', '245', '80', 'Hyde Park', '13', '', '0', '0', 'Hyde Park', '', '80', '35', '826', '5', 'Hyde Park Corner', '', '', '', 51.507268, -0.165730, '05:00-24:00', 'Royal park with the Serpentine lake.', '', '', '', '', '', '');
INSERT INTO tb_destination_content (content_id, website_id, city_id, sight_name, sight_type_id, cuisine_type_id, cost_pound, cost_dollar, address1, address2, city, state, country, neighborhood, subway_stop, tel1, web, email, latitude, longitude, hours, cityguides_description, minimap_description, special_notes_hours, special_notes_entry, cost_notes, picture_1, picture_2) VALUES ('513', '245', '80', 'St Paul''s Cathedral', '11', '', '££', '$$', 'St Paul''s Churchyard', '', '80', '35', '826', '1', 'St Paul''s', '020 7246 8350', 'www.stpauls.example', '', 51.513845, -0.098351, 'Mon-Sat 08:30-16:30', 'Wren''s cathedral with its dome and Whispering Gallery.', '', '', '', '', 'stpauls.png', '');
INSERT INTO tb_destination_content (content_id, website_id, city_id, sight_name, sight_type_id, cuisine_type_id, cost_pound, cost_dollar, address1, address2, city, state, country, neighborhood, subway_stop, tel1, web, email, latitude, longitude, hours, cityguides_description, minimap_description, special_notes_hours, special_notes_entry, cost_notes, picture_1, picture_2) VALUES ('514', '245', '80', 'British Museum', '12', '', '0', '0', 'Great Russell St', '', '80', '35', '826', '4', 'Holborn', '020 7323 8299', 'www.museum.example', '', 51.519413, -0.126957, 'Mon-Sun 10:00-17:00', 'Two million years of human history.', '', '', '', '', '', '');
INSERT INTO tb_destination_content (content_id, website_id, city_id, sight_name, sight_type_id, cuisine_type_id, cost_pound, cost_dollar, address1, address2, city, state, country, neighborhood, subway_stop, tel1, web, email, latitude, longitude, hours, cityguides_description, minimap_description, special_notes_hours, special_notes_entry, cost_notes, picture_1, picture_2) VALUES ('515', '245', '80', 'Windsor Castle', '11', '', '£££', '$$$', 'Castle Hill', 'Windsor', '80', '35', '826', '6', '', '', '', '', 51.483860, -0.604436, '', 'The oldest occupied castle in the world.', '', '', '', '', '', '');
-- places the user added to My City
CREATE TABLE tb_my_city (website_id TEXT, user_id TEXT, content_id TEXT);

CREATE TABLE tb_venue_types (venue_type_id TEXT, website_id TEXT, venue_level TEXT);
INSERT INTO tb_venue_types (venue_type_id, website_id, venue_level) VALUES ('1', '245', 'Conference Venue');
INSERT INTO tb_venue_types (venue_type_id, website_id, venue_level) VALUES ('2', '245', 'Official Hotels');
-- venue_type_id 0: hotels of no venue level
CREATE TABLE tb_hotels (hotel_id TEXT, website_id TEXT, venue_type_id TEXT, hotel_name TEXT, hotel_web TEXT, hotel_add1 TEXT, hotel_add2 TEXT, hotel_city TEXT, hotel_state TEXT, hotel_zip TEXT, hotel_country TEXT, hotel_tel TEXT, hotel_fax TEXT, hotel_email TEXT, hotel_cost TEXT, hotel_lat TEXT, hotel_longi TEXT, hotel_desc TEXT);
INSERT INTO tb_hotels (hotel_id, website_id, venue_type_id, hotel_name, hotel_web, hotel_add1, hotel_add2, hotel_city, hotel_state, hotel_zip, hotel_country, hotel_tel, hotel_fax, hotel_email, hotel_cost, hotel_lat, hotel_longi, hotel_desc) VALUES ('31', '245', '1', 'Grange St Paul''s Hotel', 'www.grangestpauls.example', '10 Godliman St', '', 'London', 'England', 'EC4V 5AJ', 'United Kingdom', '020 7074 1000', '020 7074 1100', 'stpauls@grange.example', '', '51.512690', '-0.098950', 'The conference venue: all sessions and the exhibition are on the lower ground floor.');
INSERT INTO tb_hotels (hotel_id, website_id, venue_type_id, hotel_name, hotel_web, hotel_add1, hotel_add2, hotel_city, hotel_state, hotel_zip, hotel_country, hotel_tel, hotel_fax, hotel_email, hotel_cost, hotel_lat, hotel_longi, hotel_desc) VALUES ('32', '245', '2', 'Barbican Central Hotel', 'www.barbicancentral.example', '15 Silk St', '', 'London', 'England', 'EC2Y 8DS', 'United Kingdom', '020 7638 4000', '', 'stay@barbicancentral.example', '£180 a night', '51.520180', '-0.093770', '[b]Conference rate[/b] when booked before 1 February.');
INSERT INTO tb_hotels (hotel_id, website_id, venue_type_id, hotel_name, hotel_web, hotel_add1, hotel_add2, hotel_city, hotel_state, hotel_zip, hotel_country, hotel_tel, hotel_fax, hotel_email, hotel_cost, hotel_lat, hotel_longi, hotel_desc) VALUES ('33', '245', '2', 'Bank Street Inn', '', '1 Cannon St', '', 'London', 'England', 'EC4N 5AY', 'United Kingdom', '020 7626 9000', '', '', '£120 a night', '51.513600', '-0.094900', '');
INSERT INTO tb_hotels (hotel_id, website_id, venue_type_id, hotel_name, hotel_web, hotel_add1, hotel_add2, hotel_city, hotel_state, hotel_zip, hotel_country, hotel_tel, hotel_fax, hotel_email, hotel_cost, hotel_lat, hotel_longi, hotel_desc) VALUES ('34', '245', '0', 'Riverside Lodge', '', '20 Upper Thames St', '', 'London', '', 'EC4V 3BJ', 'United Kingdom', '', '', '', '', '51.510900', '-0.097300', '');

-- ---------------------------------------------------------------- news, FAQs, alerts, social and the event survey

-- alerts: dates yyyy-MM-dd, times HH:mm; 245 is also the parent website of the multi-event build
CREATE TABLE tb_announcements (announcement_id TEXT PRIMARY KEY, website_id TEXT, title TEXT, description TEXT, announcement_date TEXT, announcement_time TEXT, is_read TEXT);
INSERT INTO tb_announcements (announcement_id, website_id, title, description, announcement_date, announcement_time, is_read) VALUES ('1', '245', 'Welcome to London', 'Registration opens at [b]8:00[/b] in the Main Foyer. Badges at desk A.', '2013-03-05', '07:30', '1');
INSERT INTO tb_announcements (announcement_id, website_id, title, description, announcement_date, announcement_time, is_read) VALUES ('2', '245', 'Room change', 'The VAT workshop moves to Room 2. Details: http://www.example.org/vat', '2013-03-05', '13:15', '0');
INSERT INTO tb_announcements (announcement_id, website_id, title, description, announcement_date, announcement_time, is_read) VALUES ('3', '245', 'Closing drinks', 'Join us for drinks on the terrace at 17:30.', '2013-03-06', '16:45', '0');
INSERT INTO tb_announcements (announcement_id, website_id, title, description, announcement_date, announcement_time, is_read) VALUES ('4', '246', 'Chicago shuttle', 'Shuttles leave the hotel lobby every 20 minutes.', '2013-04-16', '08:00', '0');

CREATE TABLE tb_news (news_id TEXT PRIMARY KEY, website_id TEXT, headlines TEXT, story TEXT, story_image TEXT, newsDate TEXT);
INSERT INTO tb_news (news_id, website_id, headlines, story, story_image, newsDate) VALUES ('1', '245', 'Budget day recap', 'The [b]Chancellor''s budget[/b] in brief: new reliefs for small firms.[br]Full notes at http://www.example.org/budget', 'budget.png', '2013-03-05');
INSERT INTO tb_news (news_id, website_id, headlines, story, story_image, newsDate) VALUES ('2', '245', 'Day two highlights', 'Panels on cross-border tax and pensions drew full rooms.', '', '2013-03-06');

CREATE TABLE tb_faqs (faq_id TEXT PRIMARY KEY, website_id TEXT, question_name TEXT, question_answer TEXT, sort_order INTEGER);
INSERT INTO tb_faqs (faq_id, website_id, question_name, question_answer, sort_order) VALUES ('1', '245', 'Where is the venue?', 'The conference is at 10 Godliman St, London.', 1);
INSERT INTO tb_faqs (faq_id, website_id, question_name, question_answer, sort_order) VALUES ('2', '245', 'Is there Wi-Fi?', 'Yes: network [b]TaxGuest[/b], password on your badge.', 2);
INSERT INTO tb_faqs (faq_id, website_id, question_name, question_answer, sort_order) VALUES ('3', '245', 'Can I get CPD credits?', 'Each session counts for one hour of CPD.', 3);

CREATE TABLE tb_social_media (website_id TEXT, facebook_url TEXT, twitter_url TEXT, linkedin_url TEXT, youtube_url TEXT, other_url TEXT, custom1_name TEXT, custom1_url TEXT, custom2_name TEXT, custom2_url TEXT, custom3_name TEXT, custom3_url TEXT);
INSERT INTO tb_social_media (website_id, facebook_url, twitter_url, linkedin_url, youtube_url, other_url, custom1_name, custom1_url, custom2_name, custom2_url, custom3_name, custom3_url) VALUES ('245', 'http://www.facebook.com/annualconference', '#AnnConf13', 'www.linkedin.com/groups/annualconference', '-', '', 'Event%20Blog', 'blog.example.org/annualconference', '', '', '', '');

-- survey questions: the overall event survey has no event_id and no speaker_id; session
-- (event_id) and speaker (speaker_id) surveys use the same tables
CREATE TABLE tb_survey_questions (survey_question_id TEXT PRIMARY KEY, website_id TEXT, event_id TEXT DEFAULT '', speaker_id TEXT DEFAULT '', question_name TEXT, is_general TEXT, is_objective TEXT, sort_order INTEGER);
INSERT INTO tb_survey_questions (survey_question_id, website_id, event_id, speaker_id, question_name, is_general, is_objective, sort_order) VALUES ('1', '245', '', '', 'How would you rate the event overall?', '1', '1', 1);
INSERT INTO tb_survey_questions (survey_question_id, website_id, event_id, speaker_id, question_name, is_general, is_objective, sort_order) VALUES ('2', '245', '', '', 'What should we add next year?', '1', '0', 2);
CREATE TABLE tb_survey_answers (survey_answer_id TEXT PRIMARY KEY, website_id TEXT, survey_question_id TEXT, question_answer TEXT, sort_order INTEGER);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('1', '245', '1', 'Excellent', 1);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('2', '245', '1', 'Good', 2);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('3', '245', '1', 'Poor', 3);

-- (schedule area) session (event_id) and speaker (speaker_id) survey questions: here, as the tables
-- above are made after the schedule section
INSERT INTO tb_survey_questions (survey_question_id, website_id, event_id, speaker_id, question_name, is_general, is_objective, sort_order) VALUES ('3', '245', '101', '', 'How useful was the keynote?', '0', '1', 1);
INSERT INTO tb_survey_questions (survey_question_id, website_id, event_id, speaker_id, question_name, is_general, is_objective, sort_order) VALUES ('4', '245', '101', '', 'What would you like to hear more about?', '0', '0', 2);
INSERT INTO tb_survey_questions (survey_question_id, website_id, event_id, speaker_id, question_name, is_general, is_objective, sort_order) VALUES ('5', '245', '', '1', 'How would you rate the speaker?', '0', '1', 1);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('4', '245', '3', 'Very%20useful', 1);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('5', '245', '3', 'Useful', 2);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('6', '245', '3', 'Not%20useful', 3);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('7', '245', '5', 'Excellent', 1);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('8', '245', '5', 'Good', 2);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('9', '245', '5', 'Fair', 3);

-- ---------------------------------------------------------------- My Schedule, custom schedule and posters
-- posters: tb_events rows of event_type 2; poster 202 groups posters 203 and 204 (parent_id)
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, event_sem, event_speaker_name, event_long_description) VALUES ('201', 'Digital%20Accounts%3A%20Early%20Results', '2013-03-05', '12:00:00', '13:00:00', 'Exhibit%20Hall', 'Board%20P1', 'Exhibit%20Hall', '0', '2', '245', 'What%20the%20first%20year%20of%20online%20accounts%20showed', 'Digital', 'P1', '', 'Findings%20from%20the%20first%20year%20of%20online%20business%20accounts.');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, event_sem, event_speaker_name, event_long_description) VALUES ('202', 'Small%20Business%20Posters', '2013-03-05', '15:30:00', '16:30:00', 'Exhibit%20Hall', 'Boards%20P2-P3', 'Exhibit%20Hall', '0', '2', '245', '', 'Small%20Business', '', '', 'Two%20posters%20on%20the%20simpler%20rules%20for%20small%20traders.');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, event_sem, event_speaker_name, event_long_description) VALUES ('203', 'Cash%20Basis%20for%20Small%20Traders', '2013-03-05', '15:30:00', '16:00:00', 'Exhibit%20Hall', 'Board%20P2', 'Exhibit%20Hall', '202', '2', '245', '', 'Small%20Business', 'P2', 'Lucy%20Grant', '');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, event_sem, event_speaker_name, event_long_description) VALUES ('204', 'Simpler%20Expenses%20in%20Practice', '2013-03-05', '16:00:00', '16:30:00', 'Exhibit%20Hall', 'Board%20P3', 'Exhibit%20Hall', '202', '2', '245', '', 'Small%20Business', 'P3', 'Omar%20Haddad', '');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id, event_sub_name, event_track, event_sem, event_speaker_name, event_long_description) VALUES ('205', 'Carbon%20Levies%20Compared', '2013-03-06', '12:00:00', '13:00:00', 'Exhibit%20Hall', 'Board%20P4', 'Exhibit%20Hall', '0', '2', '245', '', 'Environment', 'P4', 'Lucy%20Grant%20%7C%20Omar%20Haddad', 'Levies%20on%20energy%20use%20in%20five%20countries.');
-- the authors, handout and survey of poster 201
INSERT INTO tb_speaker_session_rel (website_id, event_id, speaker_id, speaker_role) VALUES ('245', '201', '4', 'S');
INSERT INTO tb_speaker_session_rel (website_id, event_id, speaker_id, speaker_role) VALUES ('245', '201', '3', 'S');
INSERT INTO tb_handouts (handout_id, website_id, event_id, handout_name, handout_file_name, is_pdf) VALUES ('4', '245', '201', 'Poster%20PDF', 'poster_digital_accounts.pdf', '1');
INSERT INTO tb_survey_questions (survey_question_id, website_id, event_id, speaker_id, question_name, is_general, is_objective, sort_order) VALUES ('6', '245', '201', '', 'Was the poster clear?', '0', '1', 1);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('10', '245', '6', 'Yes', 1);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('11', '245', '6', 'No', 2);
-- a personal event of My Schedule (tb_personal_events, above)
INSERT INTO tb_personal_events (website_id, user_id, event_name, event_date, event_start_time, event_end_time, event_location, event_type, notes) VALUES ('245', '', 'Lunch%20with%20the%20audit%20team', '2013-03-05', '12:30:00', '13:30:00', 'Sweetings%2C%20Queen%20Victoria%20St', '1', 'Book%20a%20table%20for%20four');

-- ---------------------------------------------------------------- My Show, notes and global search
