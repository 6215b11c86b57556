-- Schema and sample event of the app's database, run once when the database is created.
-- Each statement ends with ';' at the end of a line.

CREATE TABLE tb_artwork (website_id TEXT, artwork_type TEXT, phone_image TEXT, tablet_image TEXT);
INSERT INTO tb_artwork VALUES ('245', 'splash', 'splash.png', 'splash.png');
INSERT INTO tb_artwork VALUES ('245', 'header', 'header.png', 'header.png');
INSERT INTO tb_artwork VALUES ('245', 'home_background', '', '');

CREATE TABLE tb_websites (website_id TEXT PRIMARY KEY, parent_website_id TEXT, website_name TEXT, location TEXT, start_date TEXT, end_date TEXT, city_name TEXT, city_id TEXT, state_name TEXT, address TEXT, lat TEXT, lng TEXT, weather_code TEXT);
INSERT INTO tb_websites VALUES ('245', '245', 'Tax Strategies 2013', 'London', '2013-03-05', '2013-03-06', 'London', '80', 'UK', '10 Godliman St', '51.513027', '-0.10027', 'EC4V%205AJ');
INSERT INTO tb_websites VALUES ('246', '245', 'Tax Strategies Spring Forum', 'Chicago Marriott Downtown', '2013-04-16', '2013-04-17', 'Chicago', '81', 'IL', '540 N Michigan Ave', '41.891350', '-87.624550', '60611');
INSERT INTO tb_websites VALUES ('247', '245', 'Tax Strategies Autumn Summit', 'Boston Park Plaza', '2013-10-08', '2013-10-09', 'Boston', '82', 'MA', '50 Park Plaza', '42.351080', '-71.069760', '02116');

CREATE TABLE tb_welcome_content (website_id TEXT, content TEXT);
INSERT INTO tb_welcome_content VALUES ('245', 'Welcome to [b]Tax Strategies 2013[/b], two days of sessions on planning for the new tax year.');
CREATE TABLE tb_aboutus (website_id TEXT, content TEXT);
INSERT INTO tb_aboutus VALUES ('245', 'We are the organisers of the Tax Strategies conferences.');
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

CREATE TABLE tb_exhibitors (exhibitor_id TEXT, exhibitor_name TEXT, exhibitor_booth TEXT, exhibitor_floor_plan TEXT, website_id TEXT);
INSERT INTO tb_exhibitors (exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan, website_id) VALUES ('1', 'Acme%20Tax%20Software', 'A12', 'Exhibit%20Hall', '245');
INSERT INTO tb_exhibitors (exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan, website_id) VALUES ('2', 'Ledger%20%26%20Co', 'B04', 'Exhibit%20Hall', '245');
INSERT INTO tb_exhibitors (exhibitor_id, exhibitor_name, exhibitor_booth, exhibitor_floor_plan, website_id) VALUES ('3', 'Brightline%20Tax%20Advisers', 'C20', 'Exhibit%20Hall', '245');

-- sessions (event_type 1) and posters (2); event_floor_name is a floor plan name or, for an outside venue, an address
CREATE TABLE tb_events (event_id TEXT, event_name TEXT, event_date TEXT, event_start_time TEXT, event_end_time TEXT, event_location TEXT, event_room TEXT, event_floor_name TEXT, parent_id TEXT, event_type TEXT, website_id TEXT);
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id) VALUES ('101', 'Opening%20Keynote%3A%20The%20Tax%20Year%20Ahead', '2013-03-05', '09:00', '10:00', 'Exhibit%20Hall', 'Theatre%20A', 'Exhibit%20Hall', '0', '1', '245');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id) VALUES ('102', 'VAT%20Update', '2013-03-05', '10:30', '11:30', 'Conference%20Level', 'Room%201', 'Conference%20Level', '0', '1', '245');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id) VALUES ('103', 'Transfer%20Pricing%20Workshop', '2013-03-06', '14:00', '15:30', 'Conference%20Level', 'Room%201', 'Conference%20Level', '0', '1', '245');
INSERT INTO tb_events (event_id, event_name, event_date, event_start_time, event_end_time, event_location, event_room, event_floor_name, parent_id, event_type, website_id) VALUES ('104', 'Networking%20Reception', '2013-03-06', '18:00', '20:00', 'Guildhall', 'Great%20Hall', 'Gresham%20St%2C%20London', '0', '1', '245');

-- ---------------------------------------------------------------- schedule, sessions, speakers, surveys and handouts

-- ---------------------------------------------------------------- exhibitors, My Booths, sponsors and banners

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
INSERT INTO tb_faqs (faq_id, website_id, question_name, question_answer, sort_order) VALUES ('2', '245', 'Is there Wi-Fi?', 'Yes: network [b]TaxStrat[/b], password on your badge.', 2);
INSERT INTO tb_faqs (faq_id, website_id, question_name, question_answer, sort_order) VALUES ('3', '245', 'Can I get CPD credits?', 'Each session counts for one hour of CPD.', 3);

CREATE TABLE tb_social_media (website_id TEXT, facebook_url TEXT, twitter_url TEXT, linkedin_url TEXT, youtube_url TEXT, other_url TEXT, custom1_name TEXT, custom1_url TEXT, custom2_name TEXT, custom2_url TEXT, custom3_name TEXT, custom3_url TEXT);
INSERT INTO tb_social_media (website_id, facebook_url, twitter_url, linkedin_url, youtube_url, other_url, custom1_name, custom1_url, custom2_name, custom2_url, custom3_name, custom3_url) VALUES ('245', 'http://www.facebook.com/taxstrategies', '#TaxStrat13', 'www.linkedin.com/groups/taxstrategies', '-', '', 'Event%20Blog', 'blog.example.org/taxstrategies', '', '', '', '');

-- survey questions: the overall event survey has no event_id and no speaker_id; session
-- (event_id) and speaker (speaker_id) surveys use the same tables
CREATE TABLE tb_survey_questions (survey_question_id TEXT PRIMARY KEY, website_id TEXT, event_id TEXT DEFAULT '', speaker_id TEXT DEFAULT '', question_name TEXT, is_general TEXT, is_objective TEXT, sort_order INTEGER);
INSERT INTO tb_survey_questions (survey_question_id, website_id, event_id, speaker_id, question_name, is_general, is_objective, sort_order) VALUES ('1', '245', '', '', 'How would you rate the event overall?', '1', '1', 1);
INSERT INTO tb_survey_questions (survey_question_id, website_id, event_id, speaker_id, question_name, is_general, is_objective, sort_order) VALUES ('2', '245', '', '', 'What should we add next year?', '1', '0', 2);
CREATE TABLE tb_survey_answers (survey_answer_id TEXT PRIMARY KEY, website_id TEXT, survey_question_id TEXT, question_answer TEXT, sort_order INTEGER);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('1', '245', '1', 'Excellent', 1);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('2', '245', '1', 'Good', 2);
INSERT INTO tb_survey_answers (survey_answer_id, website_id, survey_question_id, question_answer, sort_order) VALUES ('3', '245', '1', 'Poor', 3);

-- ---------------------------------------------------------------- My Schedule, custom schedule and posters

-- ---------------------------------------------------------------- My Show, notes and global search
